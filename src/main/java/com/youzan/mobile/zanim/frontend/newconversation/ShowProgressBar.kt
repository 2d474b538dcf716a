/*
 * Shows the fragment's progress bar; TransferCustomer passes it to the presenter together with
 * HideProgressBar.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.view.View

class ShowProgressBar(private val fragment: DkfConversationFragment) : () -> Unit {

    override fun invoke() {
        fragment.progressBar.visibility = View.VISIBLE
    }
}
