package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

internal class MediaRequestIdMatcher(
    private val parent: SendMediaMessageConsumer
) : (MessageEntity) -> Boolean {
    override fun invoke(it: MessageEntity): Boolean {
        return when {
            // An entry whose requestId is null never matches.
            it.message.requestId == parent.requestId -> true
            else -> false
        }
    }
}
