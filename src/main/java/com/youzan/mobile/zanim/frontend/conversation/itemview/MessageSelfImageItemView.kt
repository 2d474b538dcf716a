/*
 * Self-side image row. The showAvatar argument, true by default, is passed to the parent as
 * showThumbnail, and isSelf returns true.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

internal class MessageSelfImageItemView (
        resend: (MessageEntity) -> Unit,
        showAvatar: Boolean = true,
        showImages: ((MessageEntity) -> Unit)
) : MessageImageItemView(resend = resend, showThumbnail = showAvatar, showImages = showImages) {
    override fun isSelf() = true
}
