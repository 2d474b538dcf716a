/*
 * Supplies the row for a goods-source message by inflating one fixed layout into its holder, with
 * no callbacks and no sender side.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageSourceGoodsItemViewHolder

class MessageSourceGoodsItemView :
        BaseItemView<MessageSourceGoodsItemViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MessageSourceGoodsItemViewHolder {
        // Passing parent with attachToRoot false gives the layout params from the parent but
        // leaves attaching the view to the caller.
        return MessageSourceGoodsItemViewHolder(
                inflater.inflate(R.layout.zanim_message_item_goods_source, parent, false))
    }

}
