/*
 * Clears the presenter's messageLoading flag. As a doOnTerminate action it runs after both
 * completion and error.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import io.reactivex.functions.Action

/**
 * 消息加载结束的动作
 */
class MessageLoadingEnd(private val query: HistoryMessageQuery) : Action {
    override fun run() {
        query.presenter.messageLoading = false
    }
}
