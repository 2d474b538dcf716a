/*
 * Pins the voice row to the sender's own side: isSelf() is always true, and only resend is passed
 * upward.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

class MessageSelfVoiceItemView(resend: (MessageEntity) -> Unit) : MessageVoiceItemView(resend = resend) {

    override fun isSelf() = isSelf

    @JvmField
    val isSelf = true

}
