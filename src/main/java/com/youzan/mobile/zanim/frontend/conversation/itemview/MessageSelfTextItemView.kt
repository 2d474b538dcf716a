/*
 * Self-side text row: isSelf returns true, and the required resend callback is passed to the
 * parent.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

class MessageSelfTextItemView(resend: (MessageEntity) -> Unit) : MessageTextItemView(resend = resend) {
    override fun isSelf() = true
}
