/*
 * Forwards waiting-queue paging and customer-accept requests for a channel, unchanged, to the
 * socket API taken from Factory when the repository is created.
 */
package com.youzan.mobile.zanim.frontend.msglist.reception

import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.api.IMSocketApi
import com.youzan.mobile.zanim.model.CustomerQueue

import io.reactivex.Observable

class CustomerQueueRepository {

    val socketApi: IMSocketApi = Factory.get().socketApi

    fun fetchWatingQueue(channel: String, limit: Int, offset: Int): Observable<CustomerQueue> =
        socketApi.fetchWaitingQueue(channel, limit, offset)

    fun receptCustomer(conversationId: String, channel: String): Observable<Any> =
            socketApi.receptCustomer(conversationId, channel)
}
