/*
 * Builds the replacement entity for a received message: it keeps the consumer's own message but
 * takes the received msgId, and sets deliveryState to 1 while copying all other entity fields.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.model.Message

internal class ReplaceMessageEntityFunction(
        private val consumer: SendMediaMessageConsumer,
        private val received: Message
) : (MessageEntity) -> MessageEntity {

    override fun invoke(p1: MessageEntity): MessageEntity {
        return p1.copy(
                message = consumer.message.copy(msgId = received.msgId),
                deliveryState = 1
        )
    }
}
