/*
 * Gates the conversation screen's media actions behind runtime permissions. The picture, audio and
 * photo checks run the action at once when its permissions are held. Otherwise they store a
 * request object in a top-level PENDING_ field and either show a rationale, whose choice later
 * calls proceed or cancel, or ask the system directly under the action's REQUEST_ code. Results
 * must be forwarded to onRequestPermissionsResult, which routes by that code, grants the stored
 * request only if verification passes and then clears the field. The PENDING_ fields are
 * file-level, so every fragment instance shares them and a newer request replaces an older one.
 */
@file:JvmName("BaseConversationFragmentPermissionsDispatcher")

package com.youzan.mobile.zanim.frontend.newconversation

import android.Manifest
import android.os.Build
import android.view.MotionEvent
import android.view.View
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils
import java.io.File

/**
 * Request codes 0 to 4 must stay distinct, since onRequestPermissionsResult picks its branch by
 * matching them.
 */
const val REQUEST_CHOOSEPICTURE = 0

@JvmField
val PERMISSION_CHOOSEPICTURE = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

const val REQUEST_CHOOSERECORD = 1

@JvmField
val PERMISSION_CHOOSERECORD = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

const val REQUEST_CREATETEMPORARYFILEFORTAKEPHOTO = 2

@JvmField
val PERMISSION_CREATETEMPORARYFILEFORTAKEPHOTO = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

const val REQUEST_RECORDAUDIO = 3

@JvmField
val PERMISSION_RECORDAUDIO = arrayOf(Manifest.permission.RECORD_AUDIO)

const val REQUEST_TAKEPHOTO = 4

@JvmField
val PERMISSION_TAKEPHOTO = arrayOf(Manifest.permission.CAMERA)

/** Extension to support permission actions. */
internal fun BaseConversationFragment.choosePictureWithPermissionCheck(view: View) {
  // When permission is already held, no request object is stored and no result callback follows.
  if (PermissionUtils.hasSelfPermissions(activity, *PERMISSION_CHOOSEPICTURE)) {
    choosePicture(view)
  } else {
    // BEGIN
    PENDING_CHOOSEPICTURE = BaseConversationFragmentChoosePicturePermissionRequest(this, view)
    // This is true after an earlier denial without "never ask again". The rationale receives the
    // stored request so its buttons can call proceed or cancel.
    if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHOOSEPICTURE)) {
      PENDING_CHOOSEPICTURE?.let { showReadExternalStorageRationale(it) }
    } else {
      requestPermissions(PERMISSION_CHOOSEPICTURE, REQUEST_CHOOSEPICTURE)
    }
    // END
  }
}

/**
 * No request object is kept here, so a granted result calls chooseRecord directly and a denial is
 * ignored.
 */
internal fun BaseConversationFragment.chooseRecordWithPermissionCheck() {
  if (PermissionUtils.hasSelfPermissions(activity, *PERMISSION_CHOOSERECORD)) {
    chooseRecord()
  } else {
    // BEGIN
    requestPermissions(PERMISSION_CHOOSERECORD, REQUEST_CHOOSERECORD)
    // END
  }
}

/**
 * Runs createTemporaryFileForTakePhoto at once, without checking or requesting permission.
 */
internal fun BaseConversationFragment.createTemporaryFileForTakePhotoWithPermissionCheck(view: View) {
  val sdkInt = Build.VERSION.SDK_INT
  createTemporaryFileForTakePhoto(view)
}

/**
 * For example, a REQUEST_CHOOSEPICTURE result that passes verification calls grant on
 * PENDING_CHOOSEPICTURE, which opens the picker if the fragment still exists. A failed one shows
 * the denied message instead. Unknown codes are ignored.
 */
internal fun BaseConversationFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
  when (requestCode) {
    REQUEST_TAKEPHOTO -> {
      if (PermissionUtils.verifyPermissions(*grantResults)) {
        PENDING_TAKEPHOTO?.grant()
      }
      // Cleared whether or not the result was granted, so a stale request cannot fire on a later
      // result.
      PENDING_TAKEPHOTO = null
    }
    REQUEST_CHOOSEPICTURE -> {
      if (PermissionUtils.verifyPermissions(*grantResults)) {
        PENDING_CHOOSEPICTURE?.grant()
      } else {
        showDeniedForExternalStorage()
      }
      PENDING_CHOOSEPICTURE = null
    }
    REQUEST_CREATETEMPORARYFILEFORTAKEPHOTO -> {
      if (PermissionUtils.verifyPermissions(*grantResults)) {
        PENDING_CREATETEMPORARYFILEFORTAKEPHOTO?.grant()
      }
      PENDING_CREATETEMPORARYFILEFORTAKEPHOTO = null
    }
    REQUEST_CHOOSERECORD ->
      if (PermissionUtils.verifyPermissions(*grantResults)) {
        chooseRecord()
      }
    REQUEST_RECORDAUDIO -> {
      if (PermissionUtils.verifyPermissions(*grantResults)) {
        PENDING_RECORDAUDIO?.grant()
      }
      PENDING_RECORDAUDIO = null
    }
    else -> {
      // ignored
    }
  }
}

@JvmField
var PENDING_CHOOSEPICTURE: GrantableRequest? = null

@JvmField
var PENDING_CREATETEMPORARYFILEFORTAKEPHOTO: GrantableRequest? = null

/**
 * The view and motion event are kept in the request so a later grant replays the same touch into
 * recordAudio.
 */
internal fun BaseConversationFragment.recordAudioWithPermissionCheck(v: View, e: MotionEvent) {
  if (PermissionUtils.hasSelfPermissions(activity, *PERMISSION_RECORDAUDIO)) {
    recordAudio(v, e)
  } else {
    // BEGIN
    PENDING_RECORDAUDIO = BaseConversationFragmentRecordAudioPermissionRequest(this, v, e)
    if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_RECORDAUDIO)) {
      PENDING_RECORDAUDIO?.let { showRecordAudioRationale(it) }
    } else {
      requestPermissions(PERMISSION_RECORDAUDIO, REQUEST_RECORDAUDIO)
    }
    // END
  }
}

@JvmField
var PENDING_RECORDAUDIO: GrantableRequest? = null

/**
 * Uses the same flow for the camera; the request holds the target file so a grant takes the photo
 * into it.
 */
internal fun BaseConversationFragment.takePhotoWithPermissionCheck(photoFile: File) {
  if (PermissionUtils.hasSelfPermissions(activity, *PERMISSION_TAKEPHOTO)) {
    takePhoto(photoFile)
  } else {
    // BEGIN
    PENDING_TAKEPHOTO = BaseConversationFragmentTakePhotoPermissionRequest(this, photoFile)
    if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_TAKEPHOTO)) {
      PENDING_TAKEPHOTO?.let { showCameraRationale(it) }
    } else {
      requestPermissions(PERMISSION_TAKEPHOTO, REQUEST_TAKEPHOTO)
    }
    // END
  }
}

@JvmField
var PENDING_TAKEPHOTO: GrantableRequest? = null
