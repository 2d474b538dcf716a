/*
 * Picks out the entity whose message requestId equals the requestId of SendMediaReplaceConsumer,
 * so replaceMessage updates only that media send.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

internal class MediaReplaceRequestIdMatcher(
    private val parent: SendMediaReplaceConsumer
) : (MessageEntity) -> Boolean {
    override fun invoke(entity: MessageEntity): Boolean {
        return entity.message.requestId == parent.requestId
    }
}
