/*
 * Goods message binder whose subclasses decide, through isSelf, whether rows use the self or
 * target layout; both share one holder type and the same avatar and resend callbacks.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageGoodsItemViewHolder

abstract class MessageGoodsItemView(
        private val userSelect: ((MessageEntity) -> Unit)? = null,
        private val resend: ((MessageEntity) -> Unit)? = null
) : BaseItemView<MessageGoodsItemViewHolder>() {

    abstract fun isSelf(): Boolean

    override fun onCreateViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessageGoodsItemViewHolder {

        val layoutRes = if (isSelf()) {
            R.layout.zanim_message_item_goods_self
        } else {
            R.layout.zanim_message_item_goods_target
        }
        return layoutInflater.inflate(layoutRes, viewGroup, false).let {
            // The same callback instances go to every holder this binder creates.
            MessageGoodsItemViewHolder(it, userSelect, resend)
        }
    }
}
