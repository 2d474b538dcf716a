/*
 * Base for text message rows: a subclass answers isSelf(), and onCreateViewHolder uses that answer
 * to choose the self or target text layout, then hands both optional callbacks to the holder.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageTextItemViewHolder

abstract class MessageTextItemView(val userSelect: ((MessageEntity) -> Unit)? = null,
                                   val resend: ((MessageEntity) -> Unit)? = null) :
        BaseItemView<MessageTextItemViewHolder>() {

    /**
     * Asked again on every holder creation, so a changed answer affects only holders created after
     * the change.
     */
    abstract fun isSelf(): Boolean

    override fun onCreateViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessageTextItemViewHolder {
        return MessageTextItemViewHolder(
                layoutInflater.inflate(if (isSelf())
                    R.layout.zanim_message_item_text_self
                else R.layout.zanim_message_item_text_target, viewGroup, false),
                userSelect, resend)
    }
}
