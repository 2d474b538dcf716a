/*
 * When a Message arrives, finds the local entity with this requestId and swaps it through
 * ReplaceMessageEntityFunction, which keeps the local message but adopts the arrived message's
 * msgId.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.model.Message
import io.reactivex.functions.Consumer

internal class SendMediaMessageConsumer(
    private val presenter: ConversationPresenter,
    val requestId: String,
    val message: Message
) : Consumer<Message> {

    override fun accept(p1: Message) {
        presenter.dataSource?.replaceMessage(
            predicate = ReplaceRequestIdPredicate(this),
            replace = ReplaceMessageEntityFunction(this, p1)
        )
    }
}
