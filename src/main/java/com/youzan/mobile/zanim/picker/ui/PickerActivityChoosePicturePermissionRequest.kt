/*
 * Holds a PickerActivity weakly so a pending storage rationale can later resume the system
 * permission request or show the denial message.
 */
package com.youzan.mobile.zanim.picker.ui

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

class PickerActivityChoosePicturePermissionRequest(target: PickerActivity) : PermissionRequest {
  @JvmField
  val weakTarget: WeakReference<PickerActivity> = WeakReference(target)

  override fun proceed() {
    // A cleared reference means the activity is gone, so proceed and cancel both return without
    // doing anything.
    val target = weakTarget.get() ?: return
    ActivityCompat.requestPermissions(target, PERMISSION_CHOOSEPICTURE, REQUEST_CHOOSEPICTURE)
  }

  override fun cancel() {
    val target = weakTarget.get() ?: return
    target.showDeniedForExternalStorage()
  }
}
