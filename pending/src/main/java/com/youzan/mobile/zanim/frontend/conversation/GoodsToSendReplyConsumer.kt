/*
 * Handles a reply Message from an RxJava stream by asking the presenter's data source to replace
 * the entry whose requestId matches, giving it the reply's msgId and deliveryState 1.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.model.Message

import io.reactivex.functions.Consumer

internal class GoodsToSendReplyConsumer(private val presenter: ConversationPresenter,
                                                            val requestId: String,
                                                            val message: Message) : Consumer<Message> {
    override fun accept(receivedMessage: Message) {
        // Nothing happens when the presenter has no data source.
        presenter.dataSource?.replaceMessage(
                GoodsToSendReplyPredicate(this),
                GoodsToSendReplyTransform(this, receivedMessage)
        )
    }
}
