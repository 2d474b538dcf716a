/*
 * Binds a markdown message. The sender avatar loads through Picasso and falls back to a default
 * drawable when the avatar is empty. The CONTENT_DATA meta must be a MessageMarkdown, and the
 * MarkdownView renders it.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import com.squareup.picasso.Picasso
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.view.MarkdownView
import com.youzan.mobile.zanim.model.message.MessageMarkdown

class MessageMarkdownItemViewHolder(
    val linkClickListener: (url: String) -> Unit,
    view: View
) :
    BaseViewHolder(view) {

    private val picasso: Picasso = Factory.get().picasso
    private val avatar = view.findViewById<ImageView>(R.id.avatar)
    private val markdownView = view.findViewById<MarkdownView>(R.id.layout_content)

    override fun setup(entity: MessageEntity) {
        super.setup(entity)
        val avatarImage = entity.message.senderAvatar
        if (!TextUtils.isEmpty(avatarImage)) {
            picasso.load(Uri.parse(avatarImage))
                .apply { resizeDimen(R.dimen.zanim_message_avatar_size, R.dimen.zanim_message_avatar_size) }
                .into(this.avatar, null)
        } else {
            picasso.load(R.drawable.zanim_avatar_default).into(this.avatar, null)
        }
        val meta = entity.meta["CONTENT_DATA"]
        // The cast throws if the meta is missing or holds another type.
        val markdown: MessageMarkdown = meta as MessageMarkdown
        // The URL listener is replaced on each bind before rendering, and it forwards each tapped
        // URL string to the constructor's linkClickListener.
        markdownView.setOnUrlClickListener {
            linkClickListener.invoke(it)
        }
        markdownView.setupMarkdown(markdown)
    }
}
