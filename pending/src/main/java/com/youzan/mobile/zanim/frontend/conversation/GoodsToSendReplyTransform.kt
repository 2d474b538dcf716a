/*
 * Builds the replacement entity for a matched entry by taking the consumer's stored message and
 * giving it the received msgId.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.model.Message

internal class GoodsToSendReplyTransform(private val outer: GoodsToSendReplyConsumer,
                                                                     private val receivedMessage: Message) :
        (MessageEntity) -> MessageEntity {
    override fun invoke(oldMessage: MessageEntity): MessageEntity {
        val newMessage = outer.message.copy(msgId = receivedMessage.msgId)
        // The entity copy keeps its other fields; only message and deliveryState change.
        return oldMessage.copy(message = newMessage, deliveryState = 1)
    }
}
