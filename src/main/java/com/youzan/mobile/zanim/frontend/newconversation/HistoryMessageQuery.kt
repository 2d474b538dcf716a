/*
 * Fetches one page of history messages for the presenter's conversation and channel. The socket
 * call is wrapped in side-effect steps that read and write the presenter's shared state.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.model.Message

/**
 * 查询历史消息的函数对象
 */
class HistoryMessageQuery(val presenter: DkfConversationPresenter) : (Long, Int) -> io.reactivex.Observable<List<Message>> {
    override fun invoke(startTime: Long, pageSize: Int): io.reactivex.Observable<List<Message>> {
        // Order matters. The loading flag is set on subscribe and cleared on termination, and
        // mark-read runs on the raw page. The filter then drops messages, and avatars are
        // normalized only on the filtered list.
        return presenter.socketApi.historyMessage(presenter.conversationId, startTime, pageSize, presenter.channel)
            .doOnSubscribe(MessageLoadingStart(this))
            .doOnTerminate(MessageLoadingEnd(this))
            .doOnNext(MarkReadHandler(this))
            .map(MessageFilter(this))
            .doOnNext(MessageAvatarNormalizer(this))
    }
}
