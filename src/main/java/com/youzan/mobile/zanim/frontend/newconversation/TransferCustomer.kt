/*
 * Asks the presenter to transfer the customer, with callbacks that show and hide the fragment's
 * progress bar.
 */
package com.youzan.mobile.zanim.frontend.newconversation

class TransferCustomer(private val fragment: DkfConversationFragment) : () -> Unit {

    override fun invoke() {
        // If the fragment has no activity, the invoke returns before the presenter is called.
        fragment.presenter.transferCustomer(
                fragment.activity ?: return,
                ShowProgressBar(fragment),
                HideProgressBar(fragment))
    }
}
