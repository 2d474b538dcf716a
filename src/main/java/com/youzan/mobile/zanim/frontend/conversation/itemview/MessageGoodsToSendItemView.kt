/*
 * Binder for goods-to-send rows: it inflates its layout and gives each holder the optional send
 * callback, which takes a Message rather than a MessageEntity.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageGoodsToSendItemViewHolder
import com.youzan.mobile.zanim.model.Message

class MessageGoodsToSendItemView(
        private val send: ((Message) -> Unit)? = null
) : BaseItemView<MessageGoodsToSendItemViewHolder>() {

    override fun onCreateViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessageGoodsToSendItemViewHolder {
        return layoutInflater.inflate(R.layout.zanim_message_item_goods_to_send, viewGroup, false).let {
            MessageGoodsToSendItemViewHolder(it, send)
        }
    }
}
