/*
 * Matches the entity whose message requestId equals the subscribe consumer's requestId, so
 * replaceMessage resets that entry's delivery state.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

internal class GoodsToSendRequestIdPredicate(private val outer: GoodsToSendSubscribeConsumer) :
        (MessageEntity) -> Boolean {
    override fun invoke(entity: MessageEntity): Boolean {
        return entity.message.requestId == outer.requestId
    }
}
