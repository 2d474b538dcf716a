/*
 * On each fetched history page, marks the presenter's conversation as read on the server. It then
 * sends a local broadcast saying that conversation is now read.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.content.Intent
import com.youzan.mobile.zanim.model.Message
import io.reactivex.functions.Consumer

/**
 * 标记已读的处理器
 */
class MarkReadHandler(private val query: HistoryMessageQuery) : Consumer<List<Message>> {
    override fun accept(messages: List<Message>?) {
        // This is a fire-and-forget subscription. The returned Disposable is not kept, and both
        // success and failure go to no-op consumers.
        query.presenter.socketApi.markRead(query.presenter.conversationId, query.presenter.channel).subscribe(MarkReadSuccess, MarkReadError)
        // 发送广播，通知消息列表该会话已读
        query.presenter.localBroadcastManager.sendBroadcast(Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.MarkRead").apply {
            putExtra("conversationId", query.presenter.conversationId)
        })
    }
}
