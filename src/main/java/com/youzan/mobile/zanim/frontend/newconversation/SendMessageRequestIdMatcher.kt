/*
 * Picks out the entity whose message requestId equals the requestId of SendMessageConsumer, for
 * use as a replaceMessage predicate.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

internal class SendMessageRequestIdMatcher(
    private val parent: SendMessageConsumer
) : (MessageEntity) -> Boolean {
    override fun invoke(entity: MessageEntity): Boolean {
        return entity.message.requestId == parent.requestId
    }
}
