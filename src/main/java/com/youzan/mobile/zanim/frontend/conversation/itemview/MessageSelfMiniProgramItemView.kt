/*
 * Self-side mini program row: isSelf set to true picks the self layout, and userSelect stays at
 * its null default.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

internal class MessageSelfMiniProgramItemView(
resend: (MessageEntity) -> Unit) : MessageMiniProgramItemView(resend = resend) {
    override val isSelf: Boolean = true
}
