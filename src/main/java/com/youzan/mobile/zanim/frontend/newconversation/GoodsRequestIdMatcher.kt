/*
 * SendGoodsMessageConsumer uses this predicate. It is true only when an entity's message requestId
 * equals the consumer's requestId, which lets replaceMessage find an existing goods entity.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

internal class GoodsRequestIdMatcher(private val parent: SendGoodsMessageConsumer) : (MessageEntity) -> Boolean {
    override fun invoke(entity: MessageEntity): Boolean {
        return when {
            entity.message.requestId == parent.requestId -> true
            else -> false
        }
    }
}
