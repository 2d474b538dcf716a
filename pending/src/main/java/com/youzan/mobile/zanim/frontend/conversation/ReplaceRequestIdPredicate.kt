/*
 * Selects the entity whose message requestId equals the SendMediaMessageConsumer's requestId, so
 * that only that entity is replaced.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

internal class ReplaceRequestIdPredicate(private val consumer: SendMediaMessageConsumer) : (MessageEntity) -> Boolean {

    override fun invoke(p1: MessageEntity): Boolean {
        return p1.message.requestId == consumer.requestId
    }
}
