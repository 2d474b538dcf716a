/*
 * Sets up the FAQ row as non-customer, with keyword handling turned off.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

class MessageSellerClientFAQItemView : MessageFAQItemView() {

    override fun isCustomer() = false

    override fun isKeywordNeed() = false

}
