package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.model.Message
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class SendMessageConsumer(
    private val presenter: DkfConversationPresenter,
    val requestId: String,
    val message: Message
) : Consumer<Disposable> {
    /**
     * Sending again with the same requestId (a resend) resets the existing entry instead of
     * appending a duplicate.
     */
    override fun accept(t: Disposable) {
        // 根据 requestId 匹配正在发送的消息，对该条进行状态重置
        when {
            presenter.dataSource?.replaceMessage(
                SendMessageRequestIdMatcher(this),
                MediaResetDeliveryUpdater
            ) == true -> Unit
            else -> presenter.dataSource?.apply {
                // 不存在这条消息，则直接进行插入
                appendMessage(MessageEntity(message).apply { deliveryState = 0 })
            }
        }
    }
}
