/*
 * Runs PickerActivity's picture-choosing and photo-taking behind runtime permission checks. Each
 * entry point acts at once if the permission is already granted; otherwise it shows a rationale or
 * asks the system directly. The system's answer comes back through onRequestPermissionsResult,
 * which matches the request code and either runs the action or reports the denial.
 */
@file:JvmName("PickerActivityPermissionsDispatcher")

package com.youzan.mobile.zanim.picker.ui

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

const val REQUEST_CHOOSEPICTURE = 10

@JvmField
val PERMISSION_CHOOSEPICTURE = arrayOf("android.permission.READ_EXTERNAL_STORAGE")

internal fun PickerActivity.choosePictureWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_CHOOSEPICTURE)) {
        choosePicture()
    } else {
        // The rationale receives a request object whose proceed() issues this same request code,
        // so the user's answer still ends up in onRequestPermissionsResult.
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHOOSEPICTURE)) {
            showReadExternalStorageRationale(PickerActivityChoosePicturePermissionRequest(this))
        } else {
            ActivityCompat.requestPermissions(this, PERMISSION_CHOOSEPICTURE, REQUEST_CHOOSEPICTURE)
        }
    }
}

internal fun PickerActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CHOOSEPICTURE -> {
            // This passes only if every grant result is granted. A storage denial shows the denied
            // message, while a camera denial further down is ignored.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                choosePicture()
            } else {
                showDeniedForExternalStorage()
            }
        }
        REQUEST_TAKEPHOTO -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                takePhoto()
            }
        }
        else -> {
        }
    }
}

internal fun PickerActivity.takePhotoWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_TAKEPHOTO)) {
        takePhoto()
    } else {
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_TAKEPHOTO)) {
            showCameraRationale(PickerActivityTakePhotoPermissionRequest(this))
        } else {
            ActivityCompat.requestPermissions(this, PERMISSION_TAKEPHOTO, REQUEST_TAKEPHOTO)
        }
    }
}

@JvmField
var REQUEST_TAKEPHOTO = 11

@JvmField
val PERMISSION_TAKEPHOTO = arrayOf("android.permission.CAMERA")
