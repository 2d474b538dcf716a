/*
 * Shared FAQ binder: subclasses choose the customer and keyword flags, which pick the row layout
 * and are also passed to the holder together with the optional FAQ click callback.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageFAQItemViewHolder
import com.youzan.mobile.zanim.model.message.MessageFAQ

abstract class MessageFAQItemView(
    private val onFAQClick: ((MessageFAQ.FAQEntity) -> Unit)? = null
) : BaseItemView<MessageFAQItemViewHolder>() {
    abstract fun isCustomer(): Boolean
    abstract fun isKeywordNeed(): Boolean

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MessageFAQItemViewHolder {
        // The keyword layout needs both flags; the customer flag alone gives the plain customer
        // layout; any non-customer binder gets the seller layout whatever the keyword flag says.
        val layoutRes = if (isCustomer() && isKeywordNeed()) {
            R.layout.zanim_message_item_faq_customer_client_keyword
        } else if (isCustomer()) {
            R.layout.zanim_message_item_faq_customer_client
        } else {
            R.layout.zanim_message_item_faq_seller_client
        }
        return inflater.inflate(layoutRes, parent, false).let {
            MessageFAQItemViewHolder(
                view = it,
                isCustomer = isCustomer(),
                isKeywordNeed = isKeywordNeed(),
                onFAQClick = onFAQClick
            )
        }
    }
}
