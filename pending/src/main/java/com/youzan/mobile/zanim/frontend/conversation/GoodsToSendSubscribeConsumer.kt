/*
 * On subscription, marks the outgoing message as undelivered. An entry with the same requestId
 * gets deliveryState 0 through DeliveryStateResetter, or else the message is wrapped and appended
 * with deliveryState 0.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.model.Message

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class GoodsToSendSubscribeConsumer(private val presenter: ConversationPresenter,
                                                            val requestId: String,
                                                            val message: Message) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        // Because of != true, a null data source counts as not replaced and falls through, where
        // appending is also skipped.
        if (presenter.dataSource?.replaceMessage(
                        GoodsToSendRequestIdPredicate(this),
                        DeliveryStateResetter) != true
        ) {
            val wrappedMessage = MessageEntity(message)
            wrappedMessage.deliveryState = 0
            presenter.dataSource?.appendMessage(wrappedMessage)
        }
    }
}
