/*
 * Self-side goods row: isSelf returns true and the required resend callback goes to the parent.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

internal class MessageSelfGoodsItemView(
        resend: (MessageEntity) -> Unit) : MessageGoodsItemView(resend = resend) {
    override fun isSelf() = true
}
