/*
 * A per-channel view model for a message tab header that publishes reception counts, online
 * status, errors, server-invalid messages and an offline-dialog signal through LiveData. Its init
 * block opens three long-lived subscriptions. One takes online-status pushes. One takes socket
 * pushes, narrowed to certain notice types, each of which triggers a reception refetch. One takes
 * connection states. Public methods send one-shot requests through OnlineStatusService or the
 * socket api and post their outcomes to the matching LiveData. The init subscriptions are held in
 * fields and disposed in onCleared, and viewModelFactory builds instances with the channel
 * argument.
 */
package com.youzan.mobile.zanim.frontend.msglist.tab

import android.annotation.SuppressLint
import android.app.Application
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.State
import com.youzan.mobile.zanim.ZanIM
import com.youzan.mobile.zanim.api.IMSocketApi
import com.youzan.mobile.zanim.frontend.msglist.online.MobileOnlineStatus
import com.youzan.mobile.zanim.frontend.msglist.reception.ReceptionStatus
import com.youzan.mobile.zanim.internal.RemoteProtocol
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.model.notice.Notice
import com.youzan.mobile.zanim.state.OnlineStatusService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

@SuppressLint("CheckResult")
class MessageTabHeaderPresenter(app: Application, val channel: String) : AndroidViewModel(app) {
    private val api: ZanIM = Factory.get().api
    private val socketApi: IMSocketApi = Factory.get().socketApi
    private val gson: Gson = Factory.get().gson


    private val receptionStatusLive: MutableLiveData<ReceptionStatus> = MutableLiveData<ReceptionStatus>()
    private val offlineDialogLive: MutableLiveData<Any?> = MutableLiveData<Any?>()
    private val err: MutableLiveData<Throwable> = MutableLiveData()
    private val setOnlineSuccessLive: MutableLiveData<Int> = MutableLiveData()
    private val serverInavlidLive: MutableLiveData<String> = MutableLiveData()


    /**
     * Holds the last fetched counts so setMaxReception can change only the max. It is replaced on
     * every successful fetchReceptionStatus.
     */
    private var receptionStatus: ReceptionStatus = ReceptionStatus(0, 0, 0)
    private val onlineStatusLive: MutableLiveData<MobileOnlineStatus> = MutableLiveData()


    private val onlineStatusSubscriber: Disposable

    private val pushDispose: Disposable

    private val connectDisposable: Disposable

    init {
        // Each push for this channel is mapped to a MobileOnlineStatus and posted. An error is
        // swallowed and ends this subscription.
        onlineStatusSubscriber = OnlineStatusService.registerOnlineStatusPush(channel)
                .subscribe({ onlineStatusLive.postValue(it.mobileOnlineStatus()) }, {

                })


        // get push
        val notices = api.pushObservable
                .observeOn(Schedulers.io())
                .filter { !TextUtils.isEmpty(it.body) }
                .filter { it.reqType == RemoteProtocol.REQ_TYPE_RECEIVER_MSG }
                .map { gson.fromJsonKT<Message>(it.body) }
                .filter { it.messageType == "notice" }
                .map { gson.fromJsonKT<Notice>(it.content) }
                .filter { it.noticeType == RemoteProtocol.NOTICE_TYPE_MAX_RECEIVED_CHANGED || it.noticeType == RemoteProtocol.NOTICE_TYPE_REDUCE_WAITING || it.noticeType == RemoteProtocol.NOTICE_TYPE_ADD_WAITING }
                .doOnError { Log.e("ZanIM", "Error Occur in ${javaClass.simpleName}", it) }
                .retry()
        // The chain keeps pushes with a non-empty body of receiver-message type, parses each into
        // a Message, and keeps only those whose messageType is "notice". It then parses the
        // content into a Notice and keeps three notice types. retry() resubscribes after any
        // error, such as a parse failure, so later notices still arrive.
        pushDispose = notices.subscribe({
            updateReception(it)
        }, {

        })

        // Only the server-invalid and auth-failed states pass. Server-invalid maps to an empty
        // string, which the check below drops, so only auth failure reaches serverInavlidLive.
        connectDisposable = api.connectObservable
                .filter { it == State.IM_SERVER_INVALID || it == State.IM_AUTH_FAILED }
                .map { if (it == State.IM_AUTH_FAILED) "\u9274\u6743\u5931\u8d25" else if (it == State.IM_SERVER_INVALID) "" else "" }
                .subscribe({
                    if (!it.isNullOrEmpty()) {
                        serverInavlidLive.postValue(it)
                    }
                }, {})

        // Gives observers zeroed counts until the first fetch returns.
        receptionStatusLive.postValue(ReceptionStatus(0, 0, 0))
    }


    /**
     * The notice content is not read; any qualifying notice causes a full refetch.
     */
    private fun updateReception(notice: Notice) {
        fetchReceptionStatus()
    }

    /**
     * Fetches the channel's status first so isWebOnline reads fresh data. Only a switch to HOLD
     * acts. If web is online, a null value signals the offline dialog; otherwise HOLD is applied
     * directly. Other statuses do nothing.
     */
    fun checkWebOnlineStatus(oldStatus: MobileOnlineStatus, newStatus: MobileOnlineStatus) {
        OnlineStatusService.fetchOnlineStatus(channel)
                .subscribe({
                    if (newStatus == MobileOnlineStatus.HOLD) {
                        if (OnlineStatusService.isWebOnline(channel)) {
                            offlineDialogLive.postValue(null)
                        } else {
                            setOnlineStatus(oldStatus, newStatus)
                        }
                    }
                }, {
                    it.printStackTrace()
                })
    }

    fun err(): LiveData<Throwable> = err

    fun fetchReceptionStatus() {
        socketApi.receptionStatus(channel)
                .subscribe({
                    // Active and inactive receptions are summed, so receptionNumber 3 and
                    // inactiveNum 2 show as 5. Errors are ignored and the previous value stays.
                    receptionStatus = ReceptionStatus(it.maxNumber, it.receptionNumber + it.inactiveNum, it.waitingNumber)
                    receptionStatusLive.postValue(receptionStatus)
                }, { })
    }

    /**
     * Disposes the three subscriptions created in init.
     */
    override fun onCleared() {
        onlineStatusSubscriber.dispose()
        pushDispose.dispose()
        connectDisposable.dispose()
        super.onCleared()
    }

    fun onlineStatusLive() = onlineStatusLive

    fun receptionStatus() = receptionStatusLive

    /**
     * The result is ignored; the returned Disposable lets the caller cancel the request.
     */
    fun setAutoReception(): Disposable = socketApi.setAutoReception(channel)
            .subscribe({ }, { })!!

    fun setMaxReception(max: Int, showLoading: () -> Unit, dismissLoading: () -> Unit) {
        // showLoading runs at subscription. After observeOn, dismissLoading and the result
        // handlers run on the main thread. On success only max changes locally, with no refetch:
        // counts (5, 3, 1) with max 8 become (8, 3, 1). A failure goes to err.
        socketApi.setMaxReception(channel, max)
                .doOnSubscribe {
                    showLoading()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate { dismissLoading() }
                .subscribe({
                    receptionStatus.max = max
                    receptionStatusLive.postValue(receptionStatus)
                }, {
                    err.postValue(it)
                })
    }

    fun setOnlineStatus(oldStatus: MobileOnlineStatus, newStatus: MobileOnlineStatus) {
        OnlineStatusService.setOnlineStatus(channel, newStatus)
                .observeOn(Schedulers.io())
                .subscribe({
                }, {
                    it.printStackTrace()
                })
    }

    fun setWebOffline(oldStatus: MobileOnlineStatus) {
        OnlineStatusService.setWebOffline(channel)
                .subscribe({

                }, {

                })
    }

    fun whenServerInvalid() = serverInavlidLive
    fun whenSetOnlineSuccess() = setOnlineSuccessLive
    fun whenShowOfflineDialog() = offlineDialogLive

    companion object {
        /**
         * AndroidViewModelFactory alone passes only the Application. This override also supplies
         * the channel for this class and defers to the default for any other class.
         */
        fun viewModelFactory(app: Application, channel: String) = object : ViewModelProvider.AndroidViewModelFactory(app) {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                if (MessageTabHeaderPresenter::class.java.isAssignableFrom(modelClass)) {
                    return MessageTabHeaderPresenter(app, channel) as T
                }
                return super.create(modelClass)
            }
        }


    }

}
