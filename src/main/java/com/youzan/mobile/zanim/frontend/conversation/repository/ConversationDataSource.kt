/*
 * Pages conversation messages held in a caller-supplied list. The first load either fetches from
 * the server or reuses the list, earlier pages are fetched and prepended, and edits to the list
 * call invalidate so a fresh instance reloads it. Server results come through
 * dataSourceParam.fetcher and are handled on the main thread, with failures passed to
 * dataSourceParam.err. Only backward paging is supported, because loadAfter does nothing.
 */
package com.youzan.mobile.zanim.frontend.conversation.repository

import android.annotation.SuppressLint

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.model.Message

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * ConversationDataSource is a dataSource for conversation message paging.
 */
@SuppressLint("CheckResult")
class ConversationDataSource(
        private val messageList: MutableList<MessageEntity>,
        private val dataSourceParam: ConversationDataSourceParam
) : BaseConversationDataSource<Long>() {

    /**
     * Key 0 means no known message: loadInitial fetches from the server when it sees it, and
     * fetchOlderMessage passes it with a count of 1 as its probe.
     */
    private var INITIALIZE_MESSAGE_ID = 0L

    /**
     * 暴露所有消息
     */
    override fun getMessages() = messageList

    /**
     * Append message to list, then call DataSource#invalidate.
     */
    override fun appendMessage(message: MessageEntity) {
        messageList.add(message)
        // With the factory's shared list, the rebuilt data source's loadInitial returns the list
        // including this message.
        invalidate()
    }


    override fun appendMessages(messages: List<MessageEntity>) {
        messageList.addAll(messages)
        invalidate()
    }


    override fun compensateMessage() {
        // With no local messages there is no last msgId to compare against.
        if (messageList.isEmpty()) return
        fetchOlderMessage()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    appendMessages(it.map {
                        MessageEntity(it)
                    })
                }, {
                    dataSourceParam.err(it)
                })
    }

    override fun fetchOlderMessage(): Observable<List<Message>> {
        // The chain goes on only if the local list is non-empty, its last msgId is non-zero, the
        // probe returns something, and the probe's first msgId is larger than the local last
        // msgId.
        return dataSourceParam.fetcher.invoke(INITIALIZE_MESSAGE_ID, 1)
                .filter {
                    messageList.isNotEmpty()
                }
                .filter {
                    messageList.last().message.msgId != 0L
                }
                .filter {
                    it.isNotEmpty()
                }
                .map {
                    it.first().msgId
                }
                .filter {
                    it > messageList.last().message.msgId
                }
                .flatMap {
                    // The gap is capped at 99: with a local last msgId of 120, a probe result of
                    // 125 requests 5 and a result of 300 requests 99.
                    val requestedLoadSize = it.toInt() - messageList.last().message.msgId.toInt()
                    dataSourceParam.fetcher.invoke(0L, if (requestedLoadSize > 99) 99 else requestedLoadSize)
                }
    }


    override fun loadBefore(params: LoadParams<Long>, callback: LoadCallback<Long, MessageEntity>) {
        dataSourceParam.fetcher.invoke(params.key, params.requestedLoadSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // On an empty result the callback is never invoked, so no earlier page is
                    // added.
                    if (it.isEmpty()) return@subscribe
                    // The first fetched msgId becomes the key for the next loadBefore.
                    val key = it[0].msgId
                    val collection = it.map {
                        MessageEntity(it)
                    }
                    messageList.addAll(0, collection)
                    callback.onResult(collection, key)
                }, {
                    dataSourceParam.err(it)
                })
    }

    /**
     * Fetch need display message when convertion view first created.
     *
     * @param  params  params.
     * @param  callback  callback when data has given.
     */
    override fun loadInitial(params: LoadInitialParams<Long>, callback: LoadInitialCallback<Long, MessageEntity>) {
        // An empty list, or one whose first msgId is 0, takes the server path.
        val key = messageList.firstOrNull()?.message?.msgId ?: INITIALIZE_MESSAGE_ID
        if (key == INITIALIZE_MESSAGE_ID) {
            dataSourceParam.fetcher.invoke(key, params.requestedLoadSize)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        val collection = it.map {
                            MessageEntity(it)
                        }
                        // The list is replaced, and goodsToSend follows the fetched messages. The
                        // first msgId keys loadBefore, and the null next key means there are no
                        // later pages.
                        messageList.clear()
                        messageList.addAll(collection)
                        messageList.addAll(dataSourceParam.goodsToSend.map {
                            MessageEntity(it)
                        })
                        callback.onResult(messageList.toList(), if (messageList.isEmpty()) INITIALIZE_MESSAGE_ID else messageList.first().message.msgId, null)
                    }, {
                        dataSourceParam.err(it)
                    })
        } else {
            // A copy is handed over, so later edits to messageList are not made to the delivered
            // list object.
            callback.onResult(mutableListOf<MessageEntity>().apply { addAll(messageList) }, key, null)
        }

    }

    override fun loadAfter(params: LoadParams<Long>, callback: LoadCallback<Long, MessageEntity>) {

    }

    /**
     * Replace Message which satisfied predicate with replacement.
     *
     * @param  predicate  predicate defined which message should replaced
     * @param  replacement  replacement as the new message
     */
    override fun replaceMessage(predicate: (MessageEntity) -> Boolean, replacement: (MessageEntity) -> MessageEntity): Boolean {
        // Only the first match is replaced; with no match nothing is invalidated and false is
        // returned.
        val indexOfFirst = messageList.indexOfFirst(predicate)
        return if (indexOfFirst >= 0) {
            messageList[indexOfFirst] = replacement(messageList[indexOfFirst])
            invalidate()
            true
        } else {
            false
        }
    }


}
