/*
 * Lists what a conversation source offers beyond paging: reading its messages, appending one or
 * many, fetching and adding messages the list lacks, and replacing the first matching message.
 */
package com.youzan.mobile.zanim.frontend.conversation.repository

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.model.Message

import io.reactivex.Observable

interface IConversationDataSource {
    fun getMessages(): List<MessageEntity>

    fun appendMessage(message: MessageEntity)

    fun appendMessages(messages: List<MessageEntity>)

    fun compensateMessage()

    fun fetchOlderMessage(): Observable<List<Message>>

    fun replaceMessage(predicate: (MessageEntity) -> Boolean, replacement: (MessageEntity) -> MessageEntity): Boolean
}
