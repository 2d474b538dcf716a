/*
 * Matches message entities whose inner message has the same requestId as the given message. This
 * lets a message be found among entities by request id.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.model.Message

/**
 * 根据requestId匹配消息的谓词
 */
class MessageRequestIdMatcher(private val message: Message) : (MessageEntity) -> Boolean {
    override fun invoke(msgEntity: MessageEntity): Boolean {
        return msgEntity.message.requestId == message.requestId
    }
}
