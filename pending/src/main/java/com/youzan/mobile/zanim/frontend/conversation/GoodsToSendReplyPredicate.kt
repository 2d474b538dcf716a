/*
 * Matches the entity whose message requestId equals the reply consumer's requestId, choosing which
 * entry replaceMessage rewrites.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

internal class GoodsToSendReplyPredicate(private val outer: GoodsToSendReplyConsumer) :
        (MessageEntity) -> Boolean {
    override fun invoke(entity: MessageEntity): Boolean {
        return entity.message.requestId == outer.requestId
    }
}
