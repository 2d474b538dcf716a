/*
 * Declares the calls sent through ApiFactory.create, one method per RemoteProtocol request type.
 * Every method has the same shape: a String annotated as the request channel and a String body. It
 * returns an Observable that emits one reply item and completes, or fails with a timeout
 * MessageException after 30 s. Only the annotation and the declared element type differ from one
 * method to the next. Methods that return Any or Map<String, Any> get an unmodelled reply, and the
 * others name a model class.
 */
package com.youzan.mobile.zanim.api

import com.youzan.mobile.zanim.frontend.transfer.Admin
import com.youzan.mobile.zanim.internal.RemoteProtocol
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

/**
 * Must stay a plain interface that extends nothing, or create throws IllegalArgumentException;
 * each new method needs the same three annotations as its neighbours.
 */
interface BridgeAPI {
    /**
     * Emits one Unread per subscription.
     */
    @RequestType(reqType = RemoteProtocol.REQ_TYPE_GET_UNREAD_NUM)
    fun badgeNumber(@RequestChannel conversationId: String,
                    @RequestBody msg: String): Observable<Unread>

    /**
     * Uses a separate request type from badgeNumber but still emits Unread.
     */
    @RequestType(reqType = RemoteProtocol.REQ_TYPE_GET_UNREAD_NUM_AND_LAST_MSGID)
    fun badgeNumberAndLatest(@RequestChannel conversationId: String,
                             @RequestBody msg: String): Observable<Unread>


    /**
     * Uses the same request type as conversationId and differs only by name, so both send
     * identical requests.
     */
    @RequestType(reqType = RemoteProtocol.REQ_TYPE_GET_CONVERSATIONID)
    fun conversationIdByFans(@RequestChannel conversationId: String,
                             @RequestBody msg: String): Observable<Map<String, Any>>
    // conversation id
    @RequestType(reqType = RemoteProtocol.REQ_TYPE_GET_CONVERSATIONID)
    fun conversationId(@RequestChannel conversationId: String,
                       @RequestBody msg: String): Observable<Map<String, Any>>

    /**
     * Emits one ConversationList for the request.
     */
    @RequestType(reqType = RemoteProtocol.REQ_TYPE_GET_CONVERSATION_LIST)
    fun conversationList(@RequestChannel conversationId: String,
                         @RequestBody msg: String): Observable<ConversationList>

    /**
     * Uses REQ_TYPE_RECEPTION_STATUS and emits Reception.
     */
    @RequestType(reqType = RemoteProtocol.REQ_TYPE_RECEPTION_STATUS)
    fun receptionStatus(@RequestChannel conversationId: String,
                        @RequestBody msg: String): Observable<Reception>

    /**
     * The reply is typed as a plain String.
     */
    @RequestType(reqType = RemoteProtocol.REQ_TYPE_DELETE_CONVERSATION)
    fun deleteConversation(@RequestChannel conversationId: String,
                           @RequestBody msg: String): Observable<String>

    /**
     * Emits the Message returned by the server.
     */
    @RequestType(reqType = RemoteProtocol.REQ_TYPE_SEND_MESSAGE)
    fun sendMessage(@RequestChannel conversationId: String,
                    @RequestBody msg: String): Observable<Message>

    /**
     * The reply stays as a loose key–value map.
     */
    @RequestType(reqType = RemoteProtocol.REQ_TYPE_CLEAR_UNREAD)
    fun markRead(@RequestChannel conversationId: String,
                 @RequestBody msg: String): Observable<Map<String, Any>>


    /**
     * Declared as List<Message>, so the return type token carries the element type as well as the
     * list.
     */
    @RequestType(reqType = RemoteProtocol.REQ_TYPE_GET_HISTORY_MESSAGE)
    fun historyMessage(@RequestChannel conversationId: String,
                       @RequestBody msg: String): Observable<List<Message>>


    @RequestType(reqType = RemoteProtocol.REQ_TYPE_GET_NEXT_RECEIVER)
    fun nextReceiver(@RequestChannel conversationId: String,
                     @RequestBody msg: String): Observable<NextReceiver>

    /**
     * Despite its name, this sends REQ_TYPE_GET_RECEPTION and emits Online.
     */
    @RequestType(reqType = RemoteProtocol.REQ_TYPE_GET_RECEPTION)
    fun getOnlineStatus(@RequestChannel conversationId: String,
                        @RequestBody msg: String): Observable<Online>

    /**
     * Returns Observable<Any>, so callers get the reply without a model type.
     */
    @RequestType(reqType = RemoteProtocol.REQ_TYPE_SET_ONLINE_STATUS)
    fun setOnlineStatus(@RequestChannel conversationId: String,
                        @RequestBody msg: String): Observable<Any>


    @RequestType(reqType = RemoteProtocol.REQ_TYPE_RECEIVE_CUSTOM)
    fun receptCustomer(@RequestChannel conversationId: String,
                       @RequestBody msg: String): Observable<Any>

    @RequestType(reqType = RemoteProtocol.REQ_TYPE_INIT_RECEIVE_WHEN_LOGIN)
    fun setAutoReception(@RequestChannel conversationId: String,
                         @RequestBody msg: String): Observable<Any>

    @RequestType(reqType = RemoteProtocol.REQ_TYPE_SET_MAX_RECEIVE_COUNT)
    fun setMaxReception(@RequestChannel conversationId: String,
                        @RequestBody msg: String): Observable<Any>


    @RequestType(reqType = RemoteProtocol.REQ_TYPE_QUIT_RECEIVE)
    fun killReception(@RequestChannel conversationId: String,
                      @RequestBody msg: String): Observable<Any>

    @RequestType(reqType = RemoteProtocol.REQ_TYPE_GET_RECEIVE_CUSTOM_LIST)
    fun fetchWaitingQueue(@RequestChannel conversationId: String,
                          @RequestBody msg: String): Observable<CustomerQueue>

    @RequestType(reqType = RemoteProtocol.REQ_TYPE_SET_WEB_OFFLINE)
    fun setWebOffline(@RequestChannel conversationId: String,
                      @RequestBody msg: String): Observable<Any>

    @RequestType(reqType = RemoteProtocol.REQ_TYPE_TRANSFER_CUSTOMER)
    fun transferCustomer(@RequestChannel channel: String,
                         @RequestBody msg: String): Observable<Any>


    @RequestType(reqType = RemoteProtocol.REQ_TYPE_BATCH_KICK_CUSTOMER)
    fun batchKickCustomer(@RequestChannel channel: String,
                  @RequestBody msg: String): Observable<Any>

    @RequestType(reqType = RemoteProtocol.REQ_TYPE_CLICK_FAQ)
    fun clickFAQ(@RequestChannel channel: String,
                          @RequestBody msg: String): Observable<Any>


    /**
     * Emits one List<Admin> per request.
     */
    @RequestType(reqType = RemoteProtocol.REQ_TYPE_FETCH_RECEPTION_LIST)
    fun fetchReceptionList(@RequestChannel channel: String,
                           @RequestBody msg: String): Observable<List<Admin>>


    /**
     * The request type is RemoteProtocol.INVITE_ADMIN rather than a REQ_TYPE_ constant.
     */
    @RequestType(reqType = RemoteProtocol.INVITE_ADMIN)
    fun inviteAdmin(@RequestChannel channel: String,
                   @RequestBody msg: String): Observable<Any>

}
