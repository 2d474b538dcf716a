/*
 * Permission request for choosing a record that holds the fragment only weakly. Both callbacks
 * return silently once it is collected; otherwise cancel shows the record storage-denied message
 * and proceed asks for the record permissions.
 */
package com.youzan.mobile.zanim.frontend.conversation

import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

/**
 * [PermissionRequest] for [ConversationFragment] that handles choosing a record.
 */

internal class ConversationFragmentChooseRecordPermissionRequest(target: ConversationFragment) : PermissionRequest {

    private val weakTarget: WeakReference<ConversationFragment> = WeakReference(target)

    override fun cancel() {
        val target = weakTarget.get() ?: return

        target.showDeniedForExternalStorageRecord()
    }

    override fun proceed() {
        val target = weakTarget.get() ?: return

        target.requestPermissions(
                PERMISSION_CHOOSERECORD,
                REQUEST_CHOOSERECORD)
    }
}
