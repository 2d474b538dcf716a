/*
 * SendMediaMessageConsumer uses this predicate. It is true only when an entity's message requestId
 * equals the consumer's requestId, which lets replaceMessage find an existing media entity.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

internal class MediaRequestIdMatcher(
    private val parent: SendMediaMessageConsumer
) : (MessageEntity) -> Boolean {
    override fun invoke(entity: MessageEntity): Boolean {
        return when {
            entity.message.requestId == parent.requestId -> true
            else -> false
        }
    }
}
