/*
 * Holds a deferred takePhoto call for ConversationFragment together with its target File. grant
 * takes the photo, and proceed requests CAMERA again under REQUEST_TAKEPHOTO. Both return silently
 * if the weakly held fragment is gone.
 */
package com.youzan.mobile.zanim.frontend.conversation

import permissions.dispatcher.GrantableRequest
import java.io.File
import java.lang.ref.WeakReference

class ConversationFragmentTakePhotoPermissionRequest(target: ConversationFragment, val photoFile: File) : GrantableRequest {
    val weakTarget: WeakReference<ConversationFragment> = WeakReference(target)

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.takePhoto(photoFile)
    }

    override fun cancel() {
    }

    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions( PERMISSION_TAKEPHOTO, REQUEST_TAKEPHOTO)
    }
}
