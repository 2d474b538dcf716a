/*
 * Runs with the Disposable when a media send is subscribed. It resets any existing entity with
 * this requestId to deliveryState 0, and it otherwise appends a new entity that carries the meta
 * map. SendMediaProgressFunction and SendMediaReplaceConsumer later locate the entity by the same
 * requestId.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.model.Message
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class SendMediaMessageConsumer(
    private val presenter: DkfConversationPresenter,
    val requestId: String,
    private val message: Message,
    private val meta: Map<String, Any>
) : Consumer<Disposable> {
    override fun accept(t: Disposable) {
        // 根据 requestId 匹配正在发送的消息，对该条进行状态重置
        when {
            // A null dataSource makes this comparison false, so the else branch runs and its safe
            // call does nothing.
            presenter.dataSource?.replaceMessage(
                MediaRequestIdMatcher(this),
                MediaResetDeliveryUpdater
            ) == true -> Unit
            else -> presenter.dataSource?.apply {
                // 不存在这条消息，则直接进行插入
                val item = MessageEntity(message, meta = meta.toMutableMap()).apply {
                    deliveryState = 0
                }
                appendMessage(item)
            }
        }
    }
}
