/*
 * Customer-side FAQ binder using the keyword layout, with no FAQ click callback.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

class MessageCustomerClientFAQKeywordItemView : MessageFAQItemView() {
    override fun isCustomer() = true

    override fun isKeywordNeed() = true
}
