/*
 * Resumes a deferred picture choice: grant opens the picker with the saved view, cancel shows the
 * storage-denied message, and proceed asks for read-storage permission under
 * REQUEST_CHOOSEPICTURE.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.view.View
import permissions.dispatcher.GrantableRequest
import java.lang.ref.WeakReference

class BaseConversationFragmentChoosePicturePermissionRequest
constructor(target: BaseConversationFragment, @JvmField val view: View) : GrantableRequest {
  // Held weakly so a stored request never keeps the fragment alive; each callback returns quietly
  // once it is gone.
  @JvmField val weakTarget: WeakReference<BaseConversationFragment> = WeakReference(target)

  override fun grant() {
    val target = weakTarget.get() ?: return
    target.choosePicture(view)
  }

  override fun cancel() {
    val target = weakTarget.get() ?: return
    target.showDeniedForExternalStorage()
  }

  override fun proceed() {
    val target = weakTarget.get() ?: return
    target.requestPermissions(PERMISSION_CHOOSEPICTURE, REQUEST_CHOOSEPICTURE)
  }
}
