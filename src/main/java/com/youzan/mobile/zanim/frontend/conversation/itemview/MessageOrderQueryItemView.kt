/*
 * Creates order query message rows from one fixed layout. It takes no callbacks or ids, so its
 * holder receives only the inflated view.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageOrderQueryViewHolder

internal class MessageOrderQueryItemView : BaseItemView<MessageOrderQueryViewHolder>() {
    override fun onCreateViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessageOrderQueryViewHolder {
        val view = layoutInflater.inflate(R.layout.zanim_message_item_order_query, viewGroup, false)
        return MessageOrderQueryViewHolder(view)
    }

}
