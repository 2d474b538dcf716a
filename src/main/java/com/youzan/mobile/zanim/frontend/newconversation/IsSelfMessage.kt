/*
 * Predicate that is true for messages whose inner message carries the self flag.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

object IsSelfMessage : (MessageEntity) -> Boolean {

    override fun invoke(message: MessageEntity): Boolean {
        return message.message.isSelf
    }
}
