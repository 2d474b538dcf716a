/*
 * Creates mini program message rows. Subclasses fix isSelf, which picks between the self and
 * target layouts when a holder is created. The user-select and resend callbacks, each possibly
 * null, are handed to the holder together with the inflated view.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageMiniProgramItemViewHolder

abstract class MessageMiniProgramItemView(private val userSelect: ((MessageEntity) -> Unit)? = null,
                                          private val resend: ((MessageEntity) -> Unit)? = null) : BaseItemView<MessageMiniProgramItemViewHolder>() {
    override fun onCreateViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessageMiniProgramItemViewHolder {
        val view = layoutInflater.inflate(
                if (isSelf) {
                    R.layout.zanim_message_item_miniprogram_self
                } else {
                    R.layout.zanim_message_item_miniprogram_target
                }, viewGroup, false)
        return MessageMiniProgramItemViewHolder(
                view = view,
                userSelect = userSelect,
                resend = resend
        )
    }

    /**
     * True picks the self layout and false picks the target layout. It is read on every holder
     * creation.
     */
    abstract val isSelf: Boolean

}
