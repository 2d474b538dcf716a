/*
 * SendGoodsReplaceConsumer passes this updater to replaceMessage. It rebuilds the matched entity
 * around the consumer's sent message, takes only msgId from the received message, and sets
 * deliveryState to 1.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.model.Message

internal class GoodsReplaceMessageUpdater(
    private val parent: SendGoodsReplaceConsumer,
    private val receivedMessage: Message
) : (MessageEntity) -> MessageEntity {
    override fun invoke(entity: MessageEntity): MessageEntity {
        return entity.copy(
            // 沿用发送时的消息，只替换服务端返回的 msgId
            message = parent.message.copy(msgId = receivedMessage.msgId),
            deliveryState = 1
        )
    }
}
