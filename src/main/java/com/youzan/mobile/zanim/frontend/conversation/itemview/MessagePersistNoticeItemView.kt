/*
 * Creates rows for persistent notice messages by inflating the notice layout and wrapping it in a
 * holder. Nothing else is injected, so each row depends only on its view.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.MessagePersistNoticeItemViewHolder

internal class MessagePersistNoticeItemView : BaseItemView<MessagePersistNoticeItemViewHolder>() {
    override fun onCreateViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessagePersistNoticeItemViewHolder {
        val view = layoutInflater.inflate(R.layout.zanim_message_item_notice, viewGroup, false)
        return MessagePersistNoticeItemViewHolder(view = view)
    }

}
