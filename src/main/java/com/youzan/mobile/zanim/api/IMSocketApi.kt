/*
 * Wraps a set of IM server calls as RxJava Observables. Each public method builds its parameters
 * into a map, turns it into a JSON string with the shared Gson, and hands that string and a
 * channel name to the matching BridgeAPI method. The BridgeAPI instance comes from an ApiFactory
 * built on zanIm's coreClient and is created only on the first call. Most methods return the
 * bridge's Observable unchanged. The exceptions are historyMessage, which sorts its result;
 * conversationList, which first asks zanIm to connect; and killReception, which sends a local
 * broadcast on the main thread after a reply.
 */
package com.youzan.mobile.zanim.api

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.ZanIM
import com.youzan.mobile.zanim.frontend.transfer.Admin
import com.youzan.mobile.zanim.internal.RemoteProtocol
import com.youzan.mobile.zanim.model.ConversationList
import com.youzan.mobile.zanim.model.CustomerQueue
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.model.NextReceiver
import com.youzan.mobile.zanim.model.Online
import com.youzan.mobile.zanim.model.Reception
import com.youzan.mobile.zanim.model.Unread
import com.youzan.mobile.zanim.model.message.MessageFAQ
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class IMSocketApi(val zanIm: ZanIM, val gson: Gson) {

    private val apiFactory = ApiFactory(zanIm.coreClient, gson)

    /**
     * Created on first access, so constructing an IMSocketApi does not call apiFactory.create;
     * every later call reuses this same instance.
     */
    private val bridgeAPI: BridgeAPI by lazy {
        apiFactory.create(BridgeAPI::class.java)
    }

    fun getOnlineStatus(channel: String): Observable<Online> = bridgeAPI.getOnlineStatus(channel, "")

    /**
     * The status goes out as a JSON object, so status 1 is sent as {"status":1}.
     */
    fun setOnlineStatus(channel: String, status: Int): Observable<Any> =
            bridgeAPI.setOnlineStatus(channel, gson.toJson(mapOf("status" to status)))

    fun setWebOffline(channel: String): Observable<Any> = bridgeAPI.setWebOffline(channel, "")

    fun badgeNumber(channel: String): Observable<Unread> = bridgeAPI.badgeNumber(channel, "{}")

    /**
     * The apply block runs when this method is called, not when the Observable is subscribed, so
     * connectIfNotConnected fires even if the result is never subscribed. The map itself passes
     * through apply unchanged into let.
     */
    fun conversationList(limit: Int, offset: Int, channel: String): Observable<ConversationList> =
            hashMapOf("limit" to limit, "offset" to offset)
                    .apply { zanIm.connectIfNotConnected() }
                    .let { bridgeAPI.conversationList(channel, gson.toJson(it)) }

    fun historyMessage(conversationId: String,
                       msgId: Long, limit: Int, channel: String): Observable<List<Message>> =
            mutableMapOf<String, Any>("conversation_id" to conversationId, "limit" to limit).apply {
                // msg_id is sent only for msgId of 0 or more; passing -1 or any lower value leaves
                // it out of the request entirely.
                if (msgId > -1) {
                    this["msg_id"] = msgId
                }
            }.let {
                bridgeAPI.historyMessage(channel, gson.toJson(it))
            }.map {
                // The server list is copied into a mutable list and sorted by Message's own
                // natural ordering; a list of zero or one message is returned as copied, without
                // sorting.
                it.toMutableList().apply {
                    if (size > 1) {
                        sort()
                    }
                }
            }

    /**
     * Only the message's type, content, conversation id and request id go into the payload; no
     * other field of message is sent.
     */
    fun sendMessage(message: Message, channel: String): Observable<Message> =
            bridgeAPI.sendMessage(channel, gson.toJson(mapOf(
                    RemoteProtocol.Param.IM_MSG_TYPE to message.messageType,
                    RemoteProtocol.Param.IM_CONTENT to message.content,
                    RemoteProtocol.Param.IM_CONVERSATION_ID to message.conversationId,
                    RemoteProtocol.Param.IM_MSG_REQ_ID to message.requestId
            )))

    fun conversationId(kdtId: String, channel: String): Observable<Map<String, Any>> =
            bridgeAPI.conversationId(channel, gson.toJson(
                    mapOf("kdt_id" to kdtId)))

    /**
     * Uses the same bridge call as conversationId, with the optional fields added to the payload;
     * any of them may be null.
     */
    fun conversationIdWithSource(kdtId: String, channel: String, alias: String?,
                                 source: String?, endpoint: String?,
                                 siteId: Long?, siteName: String?, detail: String?): Observable<Map<String, Any>> =
            bridgeAPI.conversationId(channel, gson.toJson(
                    mapOf("kdt_id" to kdtId, "alias" to alias,
                            "source" to source, "endpoint" to endpoint,
                            "site_id" to siteId, "detail" to detail, "site_name" to siteName)))

    /**
     * Delegates to the same ApiFactory instance that builds bridgeAPI.
     */
    fun createUniqueId() = apiFactory.createUniqueId()

    fun setAutoReception(channel: String): Observable<Any> {
        return bridgeAPI.setAutoReception(channel, "")
    }

    fun setMaxReception(channel: String, max: Int): Observable<Any> {
        return bridgeAPI.setMaxReception(channel, gson.toJson(mapOf("max" to max)))
    }

    fun markRead(conversationId: String, channel: String): Observable<Map<String, Any>> {
        return bridgeAPI.markRead(channel, gson.toJson(mapOf(RemoteProtocol.Param.IM_CONVERSATION_ID to conversationId)))
    }

    fun batchKickCustomer(channel: String, conversations: Array<String>): Observable<Any> {
        return bridgeAPI.batchKickCustomer(channel, gson.toJson(mapOf("conversations" to conversations)))
    }

    fun receptCustomer(conversationId: String, channel: String): Observable<Any> {
        return bridgeAPI.receptCustomer(channel, gson.toJson(mapOf("conversation_id" to conversationId)))
    }

    fun killReception(conversationId: String, channel: String): Observable<Any> {
        return bridgeAPI.killReception(channel, gson.toJson(mapOf("conversation_id" to conversationId)))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    LocalBroadcastManager.getInstance(Factory.get().applicationContext)
                            .sendBroadcast(Intent("exit_reception").apply {
                                putExtra("conversationId", conversationId)
                            })
                }
    }

    fun fetchWaitingQueue(channel: String, limit: Int, offset: Int): Observable<CustomerQueue> {
        return bridgeAPI.fetchWaitingQueue(channel, gson.toJson(mapOf("limit" to limit, "offset" to offset)))
    }

    fun fetchReceptionList(channel: String, conversationId: String): Observable<List<Admin>> {
        return bridgeAPI.fetchReceptionList(channel, gson.toJson(mapOf(RemoteProtocol.Param.IM_CONVERSATION_ID to conversationId)))
    }

    fun inviteAdmin(channel: String, conversationId: String, admins: List<Long>):
            Observable<Any> {
        return bridgeAPI.inviteAdmin(channel, gson.toJson(mapOf("conversation_id" to conversationId,
                "admins" to admins)))
    }

    fun deleteConversation(conversationId: String, channel: String): Observable<String> {
        return bridgeAPI.deleteConversation(channel, gson.toJson(mapOf("conversation_id" to conversationId)))
    }

    /**
     * This badgeNumber overload calls badgeNumberAndLatest instead of the channel-wide badgeNumber
     * above, and sends the conversation id and msgId.
     */
    fun badgeNumber(conversationId: String, msgId: Long, channel: String): Observable<Unread> {
        return bridgeAPI.badgeNumberAndLatest(channel, gson.toJson(mapOf(RemoteProtocol.Param.IM_CONVERSATION_ID to conversationId,
                RemoteProtocol.Param.IM_MSG_ID to msgId)))
    }

    fun conversationIdByFans(fansId: String, registerType: String, channel: String):
            Observable<Map<String, Any>> {
        return bridgeAPI.conversationIdByFans(channel, gson.toJson(mapOf("fans_id" to fansId,
                "user_type" to registerType)))
    }

    /**
     * Same as the three-argument overload, but also sends need_detail.
     */
    fun conversationIdByFans(fansId: String, registerType: String, channel: String, needDetail: Boolean):
            Observable<Map<String, Any>> {
        return bridgeAPI.conversationIdByFans(channel, gson.toJson(mapOf("fans_id" to fansId,
                "user_type" to registerType, "need_detail" to needDetail)))
    }

    fun transferCustomer(channel: String, adminId: String, conversationId: String): Observable<Any> {
        return bridgeAPI.transferCustomer(channel, gson.toJson(mapOf("conversation_id" to conversationId,
                "admin_id" to adminId)))
    }

    fun nextReceiver(conversationId: String, channel: String): Observable<NextReceiver> {
        return bridgeAPI.nextReceiver(channel, gson.toJson(mapOf(RemoteProtocol.Param.IM_CONVERSATION_ID to conversationId)))
    }

    fun receptionStatus(channel: String): Observable<Reception> {
        return bridgeAPI.receptionStatus(channel, "")
    }

    /**
     * The channel here is the fixed "wsc" and kdt_id the fixed string "0", not caller values; only
     * the conversation id and the FAQ's id and title vary.
     */
    fun clickFAQ(faq: MessageFAQ.FAQEntity, conversationId: String): Observable<Any> =
            bridgeAPI.clickFAQ("wsc", gson.toJson(mapOf(
                    RemoteProtocol.Param.IM_CONVERSATION_ID to conversationId,
                    "kdt_id" to "0",
                    "faq_id" to faq.id,
                    "title" to faq.title)))
}
