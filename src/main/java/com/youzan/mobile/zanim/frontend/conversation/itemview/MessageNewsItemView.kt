/*
 * Creates news message rows. It inflates the news layout, which the multi-card item view also
 * uses, and hands the view to its holder along with a resend callback that, unlike in several
 * other item views, cannot be null.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageNewsItemViewHolder

internal class MessageNewsItemView(
        private val resend: (MessageEntity) -> Unit
) : BaseItemView<MessageNewsItemViewHolder>() {
    override fun onCreateViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessageNewsItemViewHolder {
        val view = layoutInflater.inflate(R.layout.zanim_message_item_news, viewGroup, false)
        return MessageNewsItemViewHolder(view = view, resend = resend)
    }
}
