/*
 * On subscription, resets an existing entity with this requestId to deliveryState 0 through
 * RetryKeepEntity, or else appends a fresh entity built from the message and a copy of meta, also
 * at state 0.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.model.Message
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class RetryTokenConsumer(
    val presenter: ConversationPresenter,
    val requestId: String,
    val message: Message,
    val meta: Map<String, Any>
) : Consumer<Disposable> {
    /**
     * With a null data source the replace check yields null, which counts as not replaced, and the
     * append below is then skipped by its own safe call.
     */
    override fun accept(p0: Disposable?) {
        // add a new entity unless an existing one was replaced
        if (presenter.dataSource?.replaceMessage(
                predicate = RetryRequestIdPredicate(this),
                replace = RetryKeepEntity
            ) != true
        ) {
            val messageEntity = MessageEntity(
                message = message,
                meta = meta.toMap()
            )
            messageEntity.deliveryState = 0
            presenter.dataSource?.appendMessage(messageEntity)
        }
    }
}
