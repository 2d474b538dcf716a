package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.model.Message
import io.reactivex.functions.Function

/**
 * 消息过滤器
 */
class MessageFilter(private val query: HistoryMessageQuery) : Function<List<Message>, List<Message>> {
    override fun apply(messages: List<Message>): List<Message> {
        // Each flag adds an AND condition. The WeChat flags drop the messages whose source is that
        // exact value.
        return messages.filter { msg ->
            (if (query.presenter.filterAutoReplyMessage) !msg.automate
            else
                true)
            && (if (query.presenter.filterOperationMessage) !msg.isEvent
            else
                true)
            && (if (query.presenter.filterWeChatFansMessage) "wechat_push" != msg.source
            else
                true)
            && (if (query.presenter.filterWeChatTemplateMessage) "wechat_template_push" != msg.source
            else
                true)
        }
    }
}
