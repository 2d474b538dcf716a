/*
 * Creates multi-card message rows and requires a non-null resend callback.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageMultiCardItemViewHolder

internal class MessageMultiCardItemView(
        private val resend: (MessageEntity) -> Unit
) : BaseItemView<MessageMultiCardItemViewHolder>() {
    override fun onCreateViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessageMultiCardItemViewHolder {
        // Inflates the same news layout as the news item view, so both message kinds share one row
        // structure while using different holders.
        val view = layoutInflater.inflate(R.layout.zanim_message_item_news, viewGroup, false)
        return MessageMultiCardItemViewHolder(
                view = view,
                resend = resend
        )
    }
}
