/*
 * Runs with the Disposable when a goods send is subscribed. It first tries to reset an existing
 * entity with the same requestId to deliveryState 0, and it appends a new entity only when none
 * matched. SendGoodsReplaceConsumer, which shares the requestId, later finds the entity in the
 * same way.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.model.Message
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class SendGoodsMessageConsumer(
    private val presenter: DkfConversationPresenter,
    val requestId: String,
    val message: Message
) : Consumer<Disposable> {
    override fun accept(t: Disposable) {
        // 根据 requestId 匹配正在发送的消息，对该条进行状态重置
        when {
            // If dataSource is null, the comparison is false, so the else branch runs and its safe
            // call then does nothing.
            presenter.dataSource?.replaceMessage(
                GoodsRequestIdMatcher(this),
                GoodsResetDeliveryUpdater
            ) == true -> Unit
            else -> presenter.dataSource?.apply {
                // 不存在这条消息，则直接进行插入
                val item = MessageEntity(message).apply { deliveryState = 0 }
                appendMessage(item)
            }
        }
    }
}
