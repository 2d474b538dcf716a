/*
 * Runs ConversationFragment actions (picking a picture, choosing a record, taking a photo,
 * recording audio) only once their Android runtime permissions are held. Each wrapper calls the
 * action directly if the permissions are granted. Otherwise it stores a GrantableRequest in a
 * top-level pending slot and either hands it to a rationale or requests the permissions under a
 * request code. onRequestPermissionsResult matches that code, grants the pending request if every
 * result passed, and then clears the slot. The slots are top-level, so all fragment instances
 * share them and a newer call overwrites an older one.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.os.Build
import android.view.MotionEvent
import android.view.View
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils
import java.io.File

/**
 * Set when the read-storage check fails and cleared after the REQUEST_CHOOSEPICTURE result
 * arrives.
 */
var PENDING_CHOOSEPICTURE: GrantableRequest? = null

val PERMISSION_CHOOSEPICTURE = arrayOf(
        "android.permission.READ_EXTERNAL_STORAGE")

var PENDING_CREATETEMPORARYFILEFORTAKEPHOTO: GrantableRequest? = null

val PERMISSION_CREATETEMPORARYFILEFORTAKEPHOTO = arrayOf(
        "android.permission.WRITE_EXTERNAL_STORAGE")

/**
 * Request codes 5 to 9 are how onRequestPermissionsResult tells the results apart, so each must
 * stay distinct.
 */
val REQUEST_TAKEPHOTO = 9

var PENDING_TAKEPHOTO: GrantableRequest? = null

val PERMISSION_TAKEPHOTO = arrayOf("android.permission.CAMERA")

val REQUEST_RECORDAUDIO = 8

val REQUEST_CHOOSERECORD = 6

val PERMISSION_RECORDAUDIO = arrayOf("android.permission.RECORD_AUDIO")

var PENDING_RECORDAUDIO: GrantableRequest? = null

val REQUEST_CREATETEMPORARYFILEFORTAKEPHOTO = 7

/**
 * Both microphone and camera must be granted before chooseRecord runs.
 */
val PERMISSION_CHOOSERECORD = arrayOf("android.permission.RECORD_AUDIO", "android.permission.CAMERA")

const val REQUEST_CHOOSEPICTURE = 5

fun ConversationFragment.choosePictureWithPermissionCheck(view: View) {
    if (PermissionUtils.hasSelfPermissions(activity, *PERMISSION_CHOOSEPICTURE)) {
        choosePicture(view)
    } else {
        // The request is stored before choosing between rationale and request, so the rationale's
        // proceed path and the later result both reach the same object.
        PENDING_CHOOSEPICTURE = ConversationFragmentChoosePicturePermissionRequest(this, view)
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHOOSEPICTURE)) {
            PENDING_CHOOSEPICTURE?.let { showReadExternalStorageRationale(it) }
        } else {
            requestPermissions(PERMISSION_CHOOSEPICTURE, REQUEST_CHOOSEPICTURE)
        }
    }
}

fun ConversationFragment.chooseRecordWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(activity, *PERMISSION_CHOOSERECORD)) {
        chooseRecord()
    } else {
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHOOSERECORD)) {
            // This request is passed straight to the rationale and not stored, because the
            // REQUEST_CHOOSERECORD result branch calls chooseRecord itself.
            showReadExternalStorageRationaleRecord(ConversationFragmentChooseRecordPermissionRequest(this))
        } else {
            requestPermissions(PERMISSION_CHOOSERECORD, REQUEST_CHOOSERECORD)
        }
    }
}

fun ConversationFragment.createTemporaryFileForTakePhotoWithPermissionCheck(view: View) {
    // The SDK level is read but no permission check is made here
    val sdkInt = Build.VERSION.SDK_INT
    createTemporaryFileForTakePhoto(view)
}

fun ConversationFragment.takePhotoWithPermissionCheck(photoFile: File) {
    if (PermissionUtils.hasSelfPermissions(activity, *PERMISSION_TAKEPHOTO)) {
        takePhoto(photoFile)
    } else {
        // The photoFile is captured so that a later grant takes the photo into the same file.
        PENDING_TAKEPHOTO = ConversationFragmentTakePhotoPermissionRequest(this, photoFile)
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_TAKEPHOTO)) {
            PENDING_TAKEPHOTO?.let { showCameraRationale(it) }
        } else {
            requestPermissions( PERMISSION_TAKEPHOTO, REQUEST_TAKEPHOTO)
        }
    }
}

fun ConversationFragment.recordAudioWithPermissionCheck(v: View, e: MotionEvent) {
    if (PermissionUtils.hasSelfPermissions(activity, *PERMISSION_RECORDAUDIO)) {
        recordAudio(v, e)
    } else {
        // The touching View and its MotionEvent are captured so that recordAudio can be replayed
        // with them once permission is granted.
        PENDING_RECORDAUDIO = ConversationFragmentRecordAudioPermissionRequest(this, v, e)
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_RECORDAUDIO)) {
            PENDING_RECORDAUDIO?.let { showRecordAudioRationale(it) }
        } else {
            requestPermissions( PERMISSION_RECORDAUDIO, REQUEST_RECORDAUDIO)
        }
    }
}

fun ConversationFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_RECORDAUDIO -> {
            // verifyPermissions passes only if every entry is granted.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_RECORDAUDIO?.grant()
            }
            // The slot is cleared whether the result was granted or denied, so a stale request
            // cannot be granted by a later result.
            PENDING_RECORDAUDIO = null
        }
        REQUEST_TAKEPHOTO -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_TAKEPHOTO?.grant()
            }
            PENDING_TAKEPHOTO = null
        }
        REQUEST_CREATETEMPORARYFILEFORTAKEPHOTO -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_CREATETEMPORARYFILEFORTAKEPHOTO?.grant()
            }
            PENDING_CREATETEMPORARYFILEFORTAKEPHOTO = null
        }
        // Only this branch and REQUEST_CHOOSERECORD show the user a denial message.
        REQUEST_CHOOSEPICTURE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_CHOOSEPICTURE?.grant()
            } else {
                showDeniedForExternalStorage()
            }
            PENDING_CHOOSEPICTURE = null
        }
        // For example, results of [granted, denied] for microphone and camera fail verification,
        // so showDeniedForExternalStorageRecord runs.
        REQUEST_CHOOSERECORD -> if (PermissionUtils.verifyPermissions(*grantResults)) {
            chooseRecord()
        } else {
            showDeniedForExternalStorageRecord()
        }
    }
}
