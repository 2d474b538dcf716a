/*
 * Returns a copy of a message entity with deliveryState set to 2. The original entity is left
 * unchanged.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

/**
 * 将消息标记为失败的函数
 */
object FailedMessageMarker : (MessageEntity) -> MessageEntity {
    override fun invoke(msgEntity: MessageEntity): MessageEntity {
        return msgEntity.copy(deliveryState = 2)
    }
}
