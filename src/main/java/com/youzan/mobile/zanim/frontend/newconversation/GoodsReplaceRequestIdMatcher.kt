/*
 * Picks out the entity whose message requestId equals the requestId of SendGoodsReplaceConsumer,
 * so replaceMessage updates only that goods send.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

internal class GoodsReplaceRequestIdMatcher(
    private val parent: SendGoodsReplaceConsumer
) : (MessageEntity) -> Boolean {
    override fun invoke(entity: MessageEntity): Boolean {
        return entity.message.requestId == parent.requestId
    }
}
