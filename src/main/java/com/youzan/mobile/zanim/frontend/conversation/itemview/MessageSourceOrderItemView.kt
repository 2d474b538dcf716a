/*
 * Supplies the row for an order-source message by inflating one fixed layout into its holder, with
 * no callbacks and no sender side.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageSourceOrderItemViewHolder

class MessageSourceOrderItemView :
        BaseItemView<MessageSourceOrderItemViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MessageSourceOrderItemViewHolder {
        // Passing parent with attachToRoot false gives the layout params from the parent but
        // leaves attaching the view to the caller.
        return MessageSourceOrderItemViewHolder(
                inflater.inflate(R.layout.zanim_message_item_order_source, parent, false))
    }

}
