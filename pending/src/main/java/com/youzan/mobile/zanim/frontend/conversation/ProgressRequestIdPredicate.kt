/*
 * Matches conversation entities whose message requestId equals the requestId held by a given
 * ProgressUpdateAction.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

internal class ProgressRequestIdPredicate(private val action: ProgressUpdateAction) : (MessageEntity) -> Boolean {

    override fun invoke(p1: MessageEntity) = p1.message.requestId == action.requestId
}
