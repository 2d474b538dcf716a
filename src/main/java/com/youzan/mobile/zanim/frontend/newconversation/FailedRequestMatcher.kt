/*
 * Matches message entities whose inner message has the requestId given at construction. It can be
 * passed directly to Kotlin collection search or filter functions.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

/**
 * 根据requestId匹配消息的谓词
 */
class FailedRequestMatcher(private val requestId: String) : (MessageEntity) -> Boolean {
    override fun invoke(msgEntity: MessageEntity): Boolean {
        return msgEntity.message.requestId == requestId
    }
}
