package com.youzan.mobile.zanim.api

import com.youzan.mobile.zanim.frontend.transfer.Admin
import com.youzan.mobile.zanim.internal.network.RequestBody
import com.youzan.mobile.zanim.internal.network.RequestChannel
import com.youzan.mobile.zanim.internal.network.RequestType
import com.youzan.mobile.zanim.model.ConversationList
import com.youzan.mobile.zanim.model.CustomerQueue
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.model.NextReceiver
import com.youzan.mobile.zanim.model.Online
import com.youzan.mobile.zanim.model.Reception
import com.youzan.mobile.zanim.model.Unread

import io.reactivex.Observable

interface BridgeAPI {
    @RequestType(reqType = 12)
    fun badgeNumber(@RequestChannel conversationId: String,
                    @RequestBody msg: String): Observable<Unread>

    @RequestType(reqType = 41)
    fun badgeNumberAndLatest(@RequestChannel conversationId: String,
                             @RequestBody msg: String): Observable<Unread>


    /**
     * This and conversationId below use the same request type, 13, and the same parameters. Apart
     * from the name, the two calls send the same kind of request.
     */
    @RequestType(reqType = 13)
    fun conversationIdByFans(@RequestChannel conversationId: String,
                             @RequestBody msg: String): Observable<Map<String, Any>>
    // conversation id
    @RequestType(reqType = 13)
    fun conversationId(@RequestChannel conversationId: String,
                       @RequestBody msg: String): Observable<Map<String, Any>>

    @RequestType(reqType = 3)
    fun conversationList(@RequestChannel conversationId: String,
                         @RequestBody msg: String): Observable<ConversationList>

    @RequestType(reqType = 47)
    fun receptionStatus(@RequestChannel conversationId: String,
                        @RequestBody msg: String): Observable<Reception>

    @RequestType(reqType = 19)
    fun deleteConversation(@RequestChannel conversationId: String,
                           @RequestBody msg: String): Observable<String>

    @RequestType(reqType = 4)
    fun sendMessage(@RequestChannel conversationId: String,
                    @RequestBody msg: String): Observable<Message>

    @RequestType(reqType = 14)
    fun markRead(@RequestChannel conversationId: String,
                 @RequestBody msg: String): Observable<Map<String, Any>>


    @RequestType(reqType = 2)
    fun historyMessage(@RequestChannel conversationId: String,
                       @RequestBody msg: String): Observable<List<Message>>


    @RequestType(reqType = 20)
    fun nextReceiver(@RequestChannel conversationId: String,
                     @RequestBody msg: String): Observable<NextReceiver>

    @RequestType(reqType = 18)
    fun getOnlineStatus(@RequestChannel conversationId: String,
                        @RequestBody msg: String): Observable<Online>

    @RequestType(reqType = 48)
    fun setOnlineStatus(@RequestChannel conversationId: String,
                        @RequestBody msg: String): Observable<Any>


    @RequestType(reqType = 22)
    fun receptCustomer(@RequestChannel conversationId: String,
                       @RequestBody msg: String): Observable<Any>

    @RequestType(reqType = 28)
    fun setAutoReception(@RequestChannel conversationId: String,
                         @RequestBody msg: String): Observable<Any>

    @RequestType(reqType = 25)
    fun setMaxReception(@RequestChannel conversationId: String,
                        @RequestBody msg: String): Observable<Any>


    @RequestType(reqType = 21)
    fun killReception(@RequestChannel conversationId: String,
                      @RequestBody msg: String): Observable<Any>

    @RequestType(reqType = 23)
    fun fetchWaitingQueue(@RequestChannel conversationId: String,
                          @RequestBody msg: String): Observable<CustomerQueue>

    @RequestType(reqType = 35)
    fun setWebOffline(@RequestChannel conversationId: String,
                      @RequestBody msg: String): Observable<Any>

    @RequestType(reqType = 49)
    fun transferCustomer(@RequestChannel channel: String,
                         @RequestBody msg: String): Observable<Any>


    @RequestType(reqType = 59)
    fun batchKickCustomer(@RequestChannel channel: String,
                  @RequestBody msg: String): Observable<Any>

    @RequestType(reqType = 70)
    fun clickFAQ(@RequestChannel channel: String,
                          @RequestBody msg: String): Observable<Any>


    @RequestType(reqType = 34)
    fun fetchReceptionList(@RequestChannel channel: String,
                           @RequestBody msg: String): Observable<List<Admin>>


    @RequestType(reqType = 44)
    fun inviteAdmin(@RequestChannel channel: String,
                   @RequestBody msg: String): Observable<Any>

}
