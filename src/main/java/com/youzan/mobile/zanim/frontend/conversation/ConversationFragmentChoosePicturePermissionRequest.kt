/*
 * Permission request for choosing a picture that holds the fragment only weakly, so a pending
 * request cannot keep it alive. Each callback stops once the fragment is gone; otherwise cancel
 * shows the storage-denied message, grant opens the picker for the stored view, and proceed asks
 * for the picture permissions.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.view.View
import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

/**
 * [GrantableRequest] for [ConversationFragment] that handles choosing a picture.
 */

internal class ConversationFragmentChoosePicturePermissionRequest(target: ConversationFragment, private val view: View) : GrantableRequest {

    private val weakTarget: WeakReference<ConversationFragment> = WeakReference(target)

    override fun cancel() {
        val target = weakTarget.get() ?: return

        target.showDeniedForExternalStorage()
    }

    override fun grant() {
        val target = weakTarget.get() ?: return

        target.choosePicture(view)
    }

    override fun proceed() {
        val target = weakTarget.get() ?: return

        target.requestPermissions(
                PERMISSION_CHOOSEPICTURE,
                REQUEST_CHOOSEPICTURE)
    }
}
