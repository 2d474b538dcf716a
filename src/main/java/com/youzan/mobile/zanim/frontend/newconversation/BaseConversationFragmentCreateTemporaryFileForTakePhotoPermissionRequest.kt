/*
 * Resumes a deferred creation of the temporary photo file: grant creates it with the saved view,
 * proceed asks for write-storage permission, and cancel does nothing, so a declined rationale
 * simply drops the action.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.view.View
import permissions.dispatcher.GrantableRequest
import java.lang.ref.WeakReference

class BaseConversationFragmentCreateTemporaryFileForTakePhotoPermissionRequest
constructor(target: BaseConversationFragment, @JvmField val view: View) : GrantableRequest {
  @JvmField val weakTarget: WeakReference<BaseConversationFragment> = WeakReference(target)

  override fun grant() {
    val target = weakTarget.get() ?: return
    target.createTemporaryFileForTakePhoto(view)
  }

  override fun cancel() {
  }

  override fun proceed() {
    val target = weakTarget.get() ?: return
    target.requestPermissions(PERMISSION_CREATETEMPORARYFILEFORTAKEPHOTO, REQUEST_CREATETEMPORARYFILEFORTAKEPHOTO)
  }
}
