/*
 * Starts a customer transfer via the fragment's presenter, passing callbacks that show and hide
 * its progress bar.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.view.View

/**
 * 人工接待 客户转接
 *
 */

internal class ToolBoxTransferAction(private val fragment: ConversationFragment) : () -> Unit {
    override fun invoke() {
        // Nothing happens if the fragment has no activity.
        fragment.presenter.transferCustomer(
                fragment.activity ?: return,
                {
                    fragment.progressBar.visibility = View.VISIBLE
                },
                {
                    fragment.progressBar.visibility = View.GONE
                }
        )
    }
}
