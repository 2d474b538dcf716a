/*
 * Creates rows for markdown messages, always inflating the target-side layout and wiring the
 * holder to a caller-supplied handler that takes a string.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageMarkdownItemViewHolder

class MessageMarkdownItemView(private val resend: ((MessageEntity) -> Unit)? = null,
                              private val linkClickListener: (String) -> Unit = {},
                              private val userSelect: ((MessageEntity) -> Unit)? = null) : BaseItemView<MessageMarkdownItemViewHolder>() {
    override fun onCreateViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessageMarkdownItemViewHolder {
        val view = layoutInflater.inflate(R.layout.zanim_message_item_markdown_target, viewGroup, false)
        // The holder receives the link click listener and the view. By default the listener is an
        // empty lambda, so calls to it do nothing unless a caller supplies one.
        return MessageMarkdownItemViewHolder(
                linkClickListener, view
        )
    }
}
