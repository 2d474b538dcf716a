/*
 * Sets up the FAQ row as non-customer, with keyword handling turned on.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

class MessageSellerClientFAQKeywordItemView : MessageFAQItemView() {

    override fun isCustomer() = false

    override fun isKeywordNeed() = true

}
