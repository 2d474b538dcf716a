/*
 * FAQ binder for the customer side without the keyword layout, forwarding FAQ taps to the given
 * callback.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import com.youzan.mobile.zanim.model.message.MessageFAQ

class MessageCustomerClientFAQItemView(onFAQClick: (MessageFAQ.FAQEntity) -> Unit) :
        MessageFAQItemView(onFAQClick) {
    override fun isCustomer() = true

    override fun isKeywordNeed() = false
}
