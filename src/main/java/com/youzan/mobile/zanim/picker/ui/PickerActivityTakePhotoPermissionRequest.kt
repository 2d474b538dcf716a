/*
 * Lets a camera rationale resume the system camera request through a weakly held PickerActivity,
 * and returns early if the activity is gone.
 */
package com.youzan.mobile.zanim.picker.ui

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

class PickerActivityTakePhotoPermissionRequest(target: PickerActivity) : PermissionRequest {
  @JvmField
  val weakTarget: WeakReference<PickerActivity> = WeakReference(target)

  override fun proceed() {
    val target = weakTarget.get() ?: return
    ActivityCompat.requestPermissions(target, PERMISSION_TAKEPHOTO, REQUEST_TAKEPHOTO)
  }

  /**
   * Declining the camera rationale does nothing.
   */
  override fun cancel() {
  }
}
