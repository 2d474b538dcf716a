/*
 * Self-side link card row: isSelf is true, resend is given, and userSelect is left at its null
 * default.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

class MessageSelfLinkCardItemView(
resend: (MessageEntity) -> Unit) : MessageLinkCardItemView(resend = resend) {
    override val isSelf: Boolean = true
}
