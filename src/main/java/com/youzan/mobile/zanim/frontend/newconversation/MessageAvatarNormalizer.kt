/*
 * Appends an 80x80 resize query to the fans and sender avatar URLs, mutating each message in
 * place. It then runs the presenter's pending actions that were waiting for messages, and clears
 * them.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.model.Message
import io.reactivex.functions.Consumer

/**
 * 消息头像标准化处理器
 */
class MessageAvatarNormalizer(private val query: HistoryMessageQuery) : Consumer<List<Message>> {
    override fun accept(messages: List<Message>) {
        messages.forEach { msg ->
            if (msg.fansAvatar != null && msg.fansAvatar?.contains("imageView2/2/w/80/h/80") != true) {
                msg.fansAvatar += "?imageView2/2/w/80/h/80"
            }
            if (msg.senderAvatar != null && msg.senderAvatar?.contains("imageView2/2/w/80/h/80") != true) {
                msg.senderAvatar += "?imageView2/2/w/80/h/80"
            }
        }
        // 执行等待消息拉取完成的动作
        query.presenter.pendingActionsAfterFetchMessage.forEach { it.invoke() }
        // Clearing after running makes each queued action fire only once, on the next fetched
        // page.
        query.presenter.pendingActionsAfterFetchMessage.clear()
    }
}
