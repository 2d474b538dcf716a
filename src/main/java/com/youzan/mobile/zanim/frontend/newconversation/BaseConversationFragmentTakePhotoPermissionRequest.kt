/*
 * Resumes a deferred photo capture: grant takes the photo into the saved file, proceed asks for
 * camera permission under REQUEST_TAKEPHOTO, and cancel does nothing. The fragment is held weakly,
 * so callbacks after it is collected are skipped.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import permissions.dispatcher.GrantableRequest
import java.io.File
import java.lang.ref.WeakReference

class BaseConversationFragmentTakePhotoPermissionRequest
constructor(target: BaseConversationFragment, @JvmField val photoFile: File) : GrantableRequest {
  @JvmField val weakTarget: WeakReference<BaseConversationFragment> = WeakReference(target)

  override fun grant() {
    val target = weakTarget.get() ?: return
    target.takePhoto(photoFile)
  }

  override fun cancel() {
  }

  override fun proceed() {
    val target = weakTarget.get() ?: return
    target.requestPermissions(PERMISSION_TAKEPHOTO, REQUEST_TAKEPHOTO)
  }
}
