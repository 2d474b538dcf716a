/*
 * Gives the conversation list its data by wrapping socket calls, a lazily built gateway service
 * and the shared push stream. Both push methods read the same stream, keep only non-empty
 * receiver-message pushes and parse each body as a Message. registerMessagePush then drops the
 * notice, notification and socketPush types. registerNoticePush keeps only notice and parses its
 * content again as a Notice, so a notice push goes only to the notice stream.
 */
package com.youzan.mobile.zanim.frontend.msglist.list

import android.text.TextUtils
import app.util.AppHelper
import com.google.gson.reflect.TypeToken
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.frontend.response.ShopSettingResponse
import com.youzan.mobile.zanim.frontend.transfer.remote.ShopSettingService
import com.youzan.mobile.zanim.internal.RemoteProtocol
import com.youzan.mobile.zanim.model.ConversationList
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.model.NextReceiver
import com.youzan.mobile.zanim.model.notice.Notice
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import retrofit2.Response

class MessageListRepository {

    internal var gson = Factory.get().gson
    internal var api = Factory.get().api

    internal val socketApi = Factory.get().socketApi

    /**
     * Built on the first call to getShopSetting, not when the repository is created.
     */
    private val shopSettingService: ShopSettingService by lazy {
        AppHelper.createGatewayService<ShopSettingService>(ShopSettingService::class.java)
    }

    fun fetchMessageList(pageSize: Int, offset: Int, channel: String): Observable<ConversationList> {
        return socketApi.conversationList(pageSize, offset, channel)
    }

    fun getShopSetting(): Observable<Response<ShopSettingResponse>>
        = shopSettingService.shopSetting

    fun registerMessagePush(): Observable<Message> {
        // The empty-body and request-type checks run before gson parsing, so other pushes are
        // never parsed in this chain.
        return api.pushObservable.filter(Predicate { t -> !TextUtils.isEmpty(t.body) })
                .filter(Predicate { t -> t.reqType == RemoteProtocol.REQ_TYPE_RECEIVER_MSG })
                .map(Function { t ->
                    gson.fromJson(t.body, object : TypeToken<Message>() {}.type) as Message
                })
                .filter(Predicate { t -> t.messageType != "notice" })
                .filter(Predicate { t -> t.messageType != "notification" })
                .filter(Predicate { t -> t.messageType != "socketPush" })
    }


    fun registerNoticePush(): Observable<Notice> = api.pushObservable.filter(Predicate { t -> !TextUtils.isEmpty(t.body) })
            .filter(Predicate { t -> t.reqType == RemoteProtocol.REQ_TYPE_RECEIVER_MSG })
            .map(Function { t ->
                gson.fromJson(t.body, object : TypeToken<Message>() {}.type) as Message
            })
            .filter(Predicate { t -> t.messageType == "notice" })
            .map(Function {
                // A notice carries its payload as a JSON string in the message content, which is
                // parsed a second time here.
                gson.fromJson(it.content, object : TypeToken<Notice>() {}.type) as Notice
            })

    fun nextReceiver(conversationId: String, channel: String): Observable<NextReceiver> = socketApi.nextReceiver(conversationId, channel)

    fun deleteConversation(conversationId: String, channel: String): Observable<Any> {
        // The conversation is ended through the socket call killReception.
        return socketApi.killReception(conversationId, channel)
    }

}
