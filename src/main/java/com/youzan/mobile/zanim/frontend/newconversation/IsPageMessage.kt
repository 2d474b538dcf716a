/*
 * Tests whether a message's source card comes from a page; it throws if the CONTENT_DATA meta
 * entry is missing or is not a MessageSourceCard.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.model.message.MessageSourceCard

class IsPageMessage(private val message: MessageEntity) : () -> Boolean {

    override fun invoke(): Boolean {
        return (message.meta["CONTENT_DATA"] as MessageSourceCard).source == "page"
    }
}
