/*
 * Creates link card message rows, choosing between a self-side and a target-side layout by the
 * subclass's isSelf flag. The optional user-select and resend callbacks are passed unchanged to
 * the holder, which may therefore receive null for either.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageLinkCardViewHolder

abstract class MessageLinkCardItemView(private val userSelect: ((MessageEntity) -> Unit)? = null,
                                       private val resend: ((MessageEntity) -> Unit)? = null) : BaseItemView<MessageLinkCardViewHolder>() {
    override fun onCreateViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessageLinkCardViewHolder {
        val view = layoutInflater.inflate(if (isSelf) R.layout.zanim_message_item_link_card_self else R.layout.zanim_message_item_link_card_target, viewGroup, false)
        return MessageLinkCardViewHolder(
                view = view,
                resend = resend,
                userSelect = userSelect
        )
    }

    /**
     * True picks the self layout and false picks the target layout. It is read each time a holder
     * is created.
     */
    abstract val isSelf: Boolean

}
