/*
 * Base for voice message rows: a subclass answers isSelf(), and onCreateViewHolder uses that
 * answer to choose the self or target voice layout, then passes both optional callbacks to the
 * holder.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageVoiceItemViewHolder

abstract class MessageVoiceItemView(val userSelect: ((MessageEntity) -> Unit)? = null,
                                    val resend: ((MessageEntity) -> Unit)? = null) :
        BaseItemView<MessageVoiceItemViewHolder>() {

    /**
     * Asked again on every holder creation, so a changed answer affects only holders created after
     * the change.
     */
    abstract fun isSelf(): Boolean

    override fun onCreateViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessageVoiceItemViewHolder {
        return MessageVoiceItemViewHolder(
                layoutInflater.inflate(if (isSelf())
                    R.layout.zanim_message_item_voice_self
                else R.layout.zanim_message_item_voice_target, viewGroup, false),
                userSelect, resend)
    }

}
