/*
 * Sets the presenter's messageLoading flag on subscription. Paired with MessageLoadingEnd, the
 * flag stays true while a history request is in flight.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * 消息加载开始的消费者
 */
class MessageLoadingStart(private val query: HistoryMessageQuery) : Consumer<Disposable> {
    override fun accept(disposable: Disposable?) {
        query.presenter.messageLoading = true
    }
}
