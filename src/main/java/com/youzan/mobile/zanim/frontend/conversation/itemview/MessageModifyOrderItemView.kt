/*
 * Creates order-modification message rows from one fixed layout. Each holder gets the conversation
 * id this item view was built with, so all rows it creates share that id.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageModifyOrderViewHolder

internal class MessageModifyOrderItemView(val conversationId: String) : BaseItemView<MessageModifyOrderViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MessageModifyOrderViewHolder {
        val view = inflater.inflate(R.layout.zanim_message_item_modify_order, parent, false)
        return MessageModifyOrderViewHolder(view, conversationId)
    }

}
