/*
 * Permission request for creating the temporary photo file that holds the fragment only weakly.
 * Proceed asks for the photo permissions and grant creates the file for the stored view; both stop
 * if the fragment is gone.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.view.View
import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

/**
 * [GrantableRequest] for [ConversationFragment] that handles creating the temporary file for taking a photo.
 */

internal class ConversationFragmentCreateTemporaryFileForTakePhotoPermissionRequest(target: ConversationFragment, private val view: View) : GrantableRequest {

    private val weakTarget: WeakReference<ConversationFragment> = WeakReference(target)

    /**
     * Denial is ignored, so no message is shown.
     */
    override fun cancel() {}

    override fun grant() {
        val target = weakTarget.get() ?: return

        target.createTemporaryFileForTakePhoto(view)
    }

    override fun proceed() {
        val target = weakTarget.get() ?: return

        target.requestPermissions(
                PERMISSION_CREATETEMPORARYFILEFORTAKEPHOTO,
                REQUEST_CREATETEMPORARYFILEFORTAKEPHOTO)
    }
}
