/*
 * Matches a message entity whose inner message requestId equals the one given at construction,
 * using string equality.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

internal class RequestIdMatcher(private val requestId: String) :
        Function1<MessageEntity, Boolean> {
    override fun invoke(entity: MessageEntity): Boolean {
        return entity.message.requestId == requestId
    }
}
