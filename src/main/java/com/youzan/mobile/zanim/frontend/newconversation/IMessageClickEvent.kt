/*
 * Contract for message actions: resending a message and the user-select action on it.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

interface IMessageClickEvent {
    fun resend(message: MessageEntity)
    fun userSelect(message: MessageEntity)
}
