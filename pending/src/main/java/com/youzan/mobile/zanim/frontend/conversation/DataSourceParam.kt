/*
 * Loads one page of conversation history through the presenter's socket API, publishing a loading
 * flag around the request, marking the conversation read for each page, dropping messages the
 * presenter's filter flags exclude and suffixing avatar URLs of the rest.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.content.Intent

import com.youzan.mobile.zanim.model.Message

import io.reactivex.Observable

internal class DataSourceParam(private val presenter: ConversationPresenter) : Function2<Long, Int, Observable<List<Message>>> {

    override fun invoke(t1: Long, t2: Int): Observable<List<Message>> {
        return presenter.socketApi.historyMessage(
                presenter.conversationId,
                t1,
                t2,
                presenter.channel
        ).doOnSubscribe {
            // The flag is set on subscribe and cleared on completion or error, so observers see
            // true only while a request is in flight.
            presenter.messageLoading = true
            presenter.messageLoadingLive.postValue(presenter.messageLoading)
        }.doOnTerminate {
            presenter.messageLoading = false
            presenter.messageLoadingLive.postValue(presenter.messageLoading)
        }.doOnNext {
            // Fire-and-forget for each emitted page, before filtering, so the conversation is
            // marked read even if every message is later filtered out; both results are ignored.
            presenter.socketApi.markRead(
                    cid = presenter.conversationId,
                    channel = presenter.channel
            ).subscribe(
                    MarkReadSuccessConsumer,

                    MarkReadErrorIgnorer
            )
            val intent = Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.MarkRead")
            intent.putExtra("conversationId", presenter.conversationId)
            presenter.localBroadcastManager.sendBroadcast(intent)
        }.map<List<Message>> {
            val list = mutableListOf<Message>()
            it.forEach { message ->
                var needAdd = true
                // Filters combine with AND: a message is kept only if no enabled filter
                // matches it.
                if (presenter.filterAutoReplyMessage) {
                    // Example: with filterAutoReplyMessage on, a message whose automate is true is
                    // dropped even when no other flag applies.
                    needAdd = needAdd and !message.automate
                }
                if (presenter.filterOperationMessage) {
                    needAdd = needAdd and !message.isEvent
                }
                if (presenter.filterWeChatFansMessage) {
                    needAdd = needAdd and ("wechat_push" != message.source)
                }
                if (presenter.filterWeChatTemplateMessage) {
                    needAdd = needAdd and ("wechat_template_push" != message.source)
                }
                if (needAdd) {
                    list.add(message)
                }
            }
            list
        }.doOnNext(
                AvatarSizeSuffixer
        )
    }
}
