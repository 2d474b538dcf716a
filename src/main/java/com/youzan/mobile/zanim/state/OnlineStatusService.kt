/*
 * Keeps a per-channel cache of the last known online status and a per-channel BehaviorSubject that
 * publishes each change to observers on the main thread. Calling registerOnlineStatusPush for a
 * channel for the first time creates its subject and starts two long-lived subscriptions. One
 * re-fetches status from the gateway after every IM_AUTH_OK, and the other applies pushed
 * online-status-changed notices. setOnlineStatus, setWebOffline and syncOnlineStatus write the
 * cache first and emit only if the channel's subject exists, so updates made before registration
 * are just cached.
 */
package com.youzan.mobile.zanim.state

import android.annotation.SuppressLint
import android.util.Log
import app.remote.rx.transform.RemoteTransformer
import app.util.AppHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.State
import com.youzan.mobile.zanim.ZanIM
import com.youzan.mobile.zanim.api.IMSocketApi
import com.youzan.mobile.zanim.frontend.msglist.online.MobileOnlineStatus
import com.youzan.mobile.zanim.frontend.msglist.online.OnlineStatus
import com.youzan.mobile.zanim.frontend.msglist.tab.OnlineStatusApi
import com.youzan.mobile.zanim.internal.RemoteProtocol
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.model.notice.Notice
import com.youzan.mobile.zanim.model.notice.OnlineStatusChangedNotice
import com.youzan.mobile.zanim.util.NetworkUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.Hashtable
import java.util.concurrent.TimeUnit

@SuppressLint("CheckResult")
object OnlineStatusService {

    /**
     * A key is present only after registerOnlineStatusPush has run for that channel, which also
     * means its observers are subscribed.
     */
    private val onlineStatusObservableMap = Hashtable<String, BehaviorSubject<OnlineStatus>>()
    private val onlineStatusMap = Hashtable<String, OnlineStatus>()

    /**
     * Fallback used whenever a channel has no cached status; every flag is false.
     */
    private val DEFAULT_STATUS = OnlineStatus(
        webOnline = false,
        mobileOnline = false,
        busy = false,
        mobileNotice = false
    )

    private val api: ZanIM get() = Factory.get().api
    private val socketApi: IMSocketApi get() = Factory.get().socketApi
    private val onlineStatusApi by lazy {
        AppHelper.createGatewayService(
                OnlineStatusApi::class.java
        )
    }

    private val gson: Gson = Factory.get().gson

    /**
     * One counter shared by every fetchOnlineStatus call, whatever the channel; it is reset when a
     * fetch is subscribed and on its final event.
     */
    private var fetchOnlineStatusRetryTimes = 0
    /**
     * Counted retries allowed before the fetch fails.
     */
    private var FETCH_ONLINE_STATUS_TIMEOUT_MAX_RETRY_TIMES = 20L
    /**
     * Delay before each retry.
     */
    private var FETCH_ONLINE_STATUS_TIMEOUT_SECONDS = 5L
    /**
     * Runs once per channel, and these subscriptions are never disposed.
     */
    private fun subscribeOnlineObservers(channel: String) {
        // api 登录成功订阅
        api.connectObservable
                .observeOn(Schedulers.io())
                .filter { it == State.IM_AUTH_OK }
                .flatMap { fetchOnlineStatus(channel) }
                .subscribe({ status ->
                    onlineStatusMap[channel] = status
                    onlineStatusObservableMap[channel]?.onNext(status)
                }, { it.printStackTrace() })

        // 在线状态变更订阅
        val messageTypeToken = object : TypeToken<Message>() {}
        // Only pushes that decode to a message of type "notice" carrying the online-status-changed
        // notice type get through; retry() resubscribes after any error, such as unparsable JSON,
        // so one bad push does not end the stream.
        api.pushObservable
                .observeOn(Schedulers.io())
                .filter { it.reqType == RemoteProtocol.REQ_TYPE_RECEIVER_MSG }
                .map { gson.fromJson<Message>(it.body, messageTypeToken.type) }
                .filter { it.messageType == "notice" }
                .map { gson.fromJson(it.content, Notice::class.java) }
                .filter { it.noticeType == RemoteProtocol.NOTICE_TYPE_ONLINE_STATUS_CHANGED }
                .doOnError { Log.e("ZanIM", "Error Occur in ${this.javaClass.simpleName}", it) }
                .retry()
                .subscribe({ notice ->
                    notice as OnlineStatusChangedNotice
                    // Only the three flags from the notice are replaced; mobileNotice keeps its
                    // cached value, or false when nothing is cached.
                    val status = onlineStatusMap[channel] ?: DEFAULT_STATUS
                    val newStatus = status.copy(
                            webOnline = notice.webOnline,
                            busy = notice.busy,
                            mobileOnline = notice.mobileOnline
                    )
                    onlineStatusMap[channel] = newStatus
                    onlineStatusObservableMap[channel]?.onNext(onlineStatusMap[channel]!!)
                }, { it.printStackTrace() })
    }

    /**
     * On each error, retryWhen waits 5 seconds and resubscribes. The counter rises only while the
     * network is available, so offline failures never use up attempts. Example: with the network
     * up, the first error moves the counter from 0 to 1. After 20 counted errors it is 20, and the
     * next error ends the stream with "try max times".
     */
    fun fetchOnlineStatus(channel: String): Observable<OnlineStatus> {
        return onlineStatusApi.fetchIMSettings()
                .compose(RemoteTransformer(Factory.get().applicationContext))
                .retryWhen {
                    it.flatMap {
                        if (fetchOnlineStatusRetryTimes >= FETCH_ONLINE_STATUS_TIMEOUT_MAX_RETRY_TIMES) {
                            Observable.error<Long>(Throwable("try max times"))
                        } else {
                            fetchOnlineStatusRetryTimes = if (NetworkUtil.isNetWorkAvailable(Factory.get().applicationContext)) {
                                fetchOnlineStatusRetryTimes + 1
                            } else {
                                fetchOnlineStatusRetryTimes
                            }
                            Observable.timer(FETCH_ONLINE_STATUS_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                        }
                    }
                }
                .doOnSubscribe { fetchOnlineStatusRetryTimes = 0 }
                .doOnEach { fetchOnlineStatusRetryTimes = 0 }
                .map { it.data }
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Stores the default when nothing is cached, so later copy-based updates start from an
     * existing entry.
     */
    fun getOnlineStatus(channel: String): OnlineStatus {
        val status = onlineStatusMap[channel]
        val ret = status ?: DEFAULT_STATUS
        onlineStatusMap[channel] = ret
        return ret
    }

    fun isWebOnline(channel: String): Boolean {
        val status = onlineStatusMap[channel]
        // Unlike getOnlineStatus, this leaves the cache unchanged when the channel is unknown.
        return status?.webOnline ?: false
    }

    fun registerOnlineStatusPush(channel: String): Observable<OnlineStatus> {
        // Being a BehaviorSubject, it replays the latest status to each new observer; an existing
        // subject is reused without subscribing again.
        val subject = onlineStatusObservableMap[channel] ?: BehaviorSubject.create<OnlineStatus>().also {
            onlineStatusObservableMap[channel] = it
            subscribeOnlineObservers(channel)
        }
        return subject.observeOn(AndroidSchedulers.mainThread())
    }

    fun setOnlineStatus(channel: String, onlineStatus: MobileOnlineStatus): Observable<Boolean> {
        synchronized(this) {
            // After the socket call succeeds, the full status is re-fetched rather than derived,
            // and the stream emits true once the cache and subject have been updated.
            return socketApi.setOnlineStatus(channel, onlineStatus.state)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap { fetchOnlineStatus(channel) }
                    .map { status ->
                        onlineStatusMap[channel] = status
                        onlineStatusObservableMap[channel]?.onNext(status)
                        true
                    }
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

    fun setWebOffline(channel: String): Observable<Boolean> {
        synchronized(this) {
            return socketApi.setWebOffline(channel)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map {
                        // Clears both the web and mobile online flags locally and keeps busy and
                        // mobileNotice, without a gateway fetch.
                        val status = onlineStatusMap[channel] ?: DEFAULT_STATUS
                        val newStatus = status.copy(
                                webOnline = false,
                                mobileOnline = false
                        )
                        onlineStatusMap[channel] = newStatus
                        onlineStatusObservableMap[channel]?.onNext(onlineStatusMap[channel]!!)
                        true
                    }
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

    fun syncOnlineStatus(channel: String) {
        // Fire-and-forget: the empty error handler drops failures, including the "try max times"
        // error, and leaves the cache as it was.
        fetchOnlineStatus(channel)
                .map { status ->
                    onlineStatusMap[channel] = status
                    onlineStatusObservableMap[channel]?.onNext(status)
                }
                .subscribe({}, {})
    }
}
