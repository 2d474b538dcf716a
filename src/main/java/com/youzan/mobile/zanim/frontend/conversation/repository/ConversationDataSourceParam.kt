/*
 * Holds the server fetcher, which takes a message key and a count, the messages appended after the
 * first load, and the error handler.
 */
package com.youzan.mobile.zanim.frontend.conversation.repository

import com.youzan.mobile.zanim.model.Message

import io.reactivex.Observable

data class ConversationDataSourceParam(
  public val fetcher: (Long, Int) -> Observable<List<Message>>,
  public val goodsToSend: List<Message>,
  public val err: (Throwable) -> Unit
)
