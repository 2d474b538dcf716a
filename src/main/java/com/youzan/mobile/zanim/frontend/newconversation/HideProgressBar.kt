/*
 * Hides the fragment's progress bar; TransferCustomer passes it to the presenter together with
 * ShowProgressBar.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.view.View

class HideProgressBar(private val fragment: DkfConversationFragment) : () -> Unit {

    override fun invoke() {
        fragment.progressBar.visibility = View.GONE
    }
}
