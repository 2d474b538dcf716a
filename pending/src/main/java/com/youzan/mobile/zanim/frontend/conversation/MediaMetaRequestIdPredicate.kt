/*
 * Matches the entity whose message requestId equals the requestId of the outer
 * ConversationPresenterSendMediaMessage4, selecting that media message's entry.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

internal class MediaMetaRequestIdPredicate(private val outer: ConversationPresenterSendMediaMessage4):
        (MessageEntity) -> Boolean {
    override fun invoke(entity: MessageEntity): Boolean {
        return entity.message.requestId == outer.requestId
    }
}
