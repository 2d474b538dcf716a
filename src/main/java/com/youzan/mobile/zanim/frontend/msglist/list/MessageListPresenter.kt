/*
 * Keeps messageList as the one copy of the conversations and posts a snapshot to messageListLive
 * after each change. Changes come from paging (initRefresh, loadMore), from socket pushes and from
 * the local broadcasts registered in init; all of these are released in onCleared. loading,
 * pendingRefresh and hasMore keep paging to one load at a time, and a refresh asked for during a
 * load runs once that load ends. The other LiveData carry online status, next receiver, reception
 * refreshes, loading state and errors.
 */
package com.youzan.mobile.zanim.frontend.msglist.list

import android.annotation.SuppressLint
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.remote.rx.transform.RemoteTransformer
import app.util.AppHelper
import com.youzan.mobile.zanim.frontend.constant.IMConstants
import com.youzan.mobile.zanim.frontend.msglist.online.MobileOnlineStatus
import com.youzan.mobile.zanim.frontend.summary.remote.SummaryService
import com.youzan.mobile.zanim.frontend.summary.remote.SummarySettingResponse
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.model.notice.ClearUnreadNotice
import com.youzan.mobile.zanim.model.notice.ConversationExpiredNotice
import com.youzan.mobile.zanim.model.notice.EntertainNotice
import com.youzan.mobile.zanim.model.notice.QuitReceptionNotice
import com.youzan.mobile.zanim.model.notice.TransferNotice
import com.youzan.mobile.zanim.state.OnlineStatusService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The customer conversation list of one channel: pages it from the socket, merges message and
 * notice pushes and the local broadcasts of the chat screens into it, and tracks online status,
 * the shop's blacklist flag and the summary settings.
 */
@SuppressLint("CheckResult")
class MessageListPresenter(application: Application, val channel: String, val ignoreOnlineStatus: Boolean) : AndroidViewModel(application) {

    companion object {
        /**
         * The default AndroidViewModelFactory only builds with an Application argument, so this
         * factory calls the three-argument constructor by reflection for this class.
         */
        fun create(app: Application, channel: String, ignoreOnlineStatus: Boolean) =
                object : ViewModelProvider.AndroidViewModelFactory(app) {
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        return if (MessageListPresenter::class.java.isAssignableFrom(modelClass)) {
                            // javaPrimitiveType selects the primitive boolean parameter, which is
                            // how the Kotlin Boolean constructor parameter appears to reflection.
                            modelClass.getConstructor(Application::class.java, String::class.java, Boolean::class.javaPrimitiveType)
                                    .newInstance(app, channel, ignoreOnlineStatus)
                        } else {
                            super.create(modelClass)
                        }
                    }
                }
    }

    private val PAGE_SIZE = 50
    /**
     * Declared above init, so it is already set when init subscribes to the pushes and the shop
     * setting.
     */
    internal var repo: MessageListRepository = MessageListRepository()
    private val summaryService: SummaryService by lazy {
        AppHelper.createGatewayService(SummaryService::class.java)
    }

    @Volatile
    private var loading = false
    @Volatile
    private var hasMore = true
    /**
     * True until the first resume and again after every stop, so a resume reloads the list only
     * when it may have missed changes.
     */
    @Volatile
    private var needRefresh = true
    @Volatile
    private var shopInBlackList = false
    /**
     * Set when initRefresh is called during a load. finishLoading then starts one refresh, so
     * several such calls collapse into a single reload.
     */
    @Volatile
    private var pendingRefresh = false

    /**
     * Copy-on-write lets postList take a snapshot without locking; edits of several steps still
     * lock on the list itself.
     */
    private val messageList = CopyOnWriteArrayList<MessageItemEntity>()
    /**
     * Conversations that expired while the list was open; the chat screen opened for one of them
     * gets "timeout" = true once.
     */
    private val timeoutRecords = ConcurrentHashMap<String, Boolean>()
    private val disposables = CompositeDisposable()

    private val messageListLive = MutableLiveData<List<MessageItemEntity>>()
    private val onlineStatusLive = MutableLiveData<MobileOnlineStatus>()
    private val nextReceiverLive = MutableLiveData<String>()
    private val refreshReceptionLive = MutableLiveData<Any>()
    private val loadingLive = MutableLiveData<Boolean>()
    private val errLive = MutableLiveData<String>()
    private val _summarySettings = MutableLiveData<SummarySettingResponse.Settings>()
    val summarySettings: LiveData<SummarySettingResponse.Settings>
        get() = _summarySettings

    /**
     * Each branch returns quietly when its intent lacks the needed extra.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                IMConstants.ACTION_MARK_READ -> {
                    val conversationId = intent.getStringExtra(IMConstants.CONVERSATION_ID) ?: return
                    updateItem(conversationId) { it.copy(unread = 0) }
                }
                IMConstants.ACTION_SEND_MSG -> {
                    val message = intent.getParcelableExtra<Message>(IMConstants.MESSAGE_ENTITY) ?: return
                    synchronized(messageList) {
                        // A sent message for a conversation not in the list is dropped. Otherwise
                        // the row moves to the top, marked as the user's own, with its unread
                        // count kept.
                        val old = messageList.firstOrNull { it.conversationId == message.conversationId } ?: return
                        messageList.remove(old)
                        messageList.add(0, old.copy(msgType = message.messageType, content = message.content,
                                lastMessageTimeLong = message.createTime, isSelf = true).prepareForUI())
                        postList()
                    }
                }
                IMConstants.ACTION_REFRESH_MSG_LIST -> {
                    // A reload request from a chat screen also tells observers to refresh the
                    // reception data.
                    initRefresh()
                    refreshReceptionLive.postValue(Any())
                }
                IMConstants.ACTION_EXIT_RECEPTION -> {
                    val conversationId = intent.getStringExtra(IMConstants.CONVERSATION_ID) ?: return
                    removeItem(conversationId)
                    refreshReceptionLive.postValue(Any())
                }
            }
        }
    }

    init {
        // Local broadcasts reach only this process; the receiver is unregistered in onCleared.
        LocalBroadcastManager.getInstance(application).registerReceiver(receiver, IntentFilter().apply {
            addAction(IMConstants.ACTION_MARK_READ)
            addAction(IMConstants.ACTION_SEND_MSG)
            addAction(IMConstants.ACTION_REFRESH_MSG_LIST)
            addAction(IMConstants.ACTION_EXIT_RECEPTION)
        })

        // Pushes are handled on the io scheduler, so onMessagePushed and updateItem lock the list
        // themselves.
        disposables.add(repo.registerMessagePush()
                .observeOn(Schedulers.io())
                .subscribe({ message -> onMessagePushed(message) }, { it.printStackTrace() }))

        disposables.add(repo.registerNoticePush()
                .observeOn(Schedulers.io())
                .subscribe({ notice ->
                    when (notice) {
                        is ClearUnreadNotice -> updateItem(notice.conversationId) { it.copy(unread = 0) }
                        is ConversationExpiredNotice -> {
                            // The record lives outside the list, so pickTimeoutRecords still finds
                            // it after a refresh has replaced the row.
                            timeoutRecords[notice.conversationId] = true
                            updateItem(notice.conversationId) { it.copy(isExpired = true) }
                        }
                        is QuitReceptionNotice, is TransferNotice, is EntertainNotice -> {
                            // These notices change which conversations this user receives, so the
                            // whole list is reloaded instead of being patched.
                            initRefresh()
                            refreshReceptionLive.postValue(Any())
                        }
                    }
                }, { it.printStackTrace() }))

        if (ignoreOnlineStatus) {
            // With ignoreOnlineStatus the status is fixed at ONLINE and no status push is
            // subscribed.
            onlineStatusLive.postValue(MobileOnlineStatus.ONLINE)
        } else {
            disposables.add(OnlineStatusService.registerOnlineStatusPush(channel)
                    .subscribe({ onlineStatusLive.postValue(it.mobileOnlineStatus()) }, { it.printStackTrace() }))
        }

        disposables.add(repo.getShopSetting()
                .compose(RemoteTransformer(application))
                .subscribe({ shopInBlackList = it.response.inBlackList }, { it.printStackTrace() }))

        disposables.add(summaryService.getSettings()
                .compose(RemoteTransformer(application))
                .map { it.settings }
                .subscribe({ _summarySettings.postValue(it) }, { it.printStackTrace() }))
    }

    private fun postList() {
        // A copy is posted, so observers never see later changes.
        messageListLive.postValue(messageList.toList())
    }

    private fun updateItem(conversationId: String, change: (MessageItemEntity) -> MessageItemEntity) {
        synchronized(messageList) {
            // Only the first row with this id changes; an unknown id changes nothing and posts
            // nothing.
            val index = messageList.indexOfFirst { it.conversationId == conversationId }
            if (index >= 0) {
                messageList[index] = change(messageList[index])
                postList()
            }
        }
    }

    private fun removeItem(conversationId: String) {
        // Removes every row with this id, and posts even when none matched.
        messageList.removeAll { it.conversationId == conversationId }
        postList()
    }

    /**
     * A pushed message moves its conversation to the top with the new last message; a customer's
     * message adds one unread. A conversation not in the list yet is added on top.
     */
    private fun onMessagePushed(message: Message) {
        synchronized(messageList) {
            val old = messageList.firstOrNull { it.conversationId == message.conversationId }
            val entity = if (old == null) {
                MessageItemEntity(message)
            } else {
                messageList.remove(old)
                // Only a customer's message adds to unread: with old.unread 3, a customer message
                // gives 4, while the user's own message keeps 3.
                old.copy(msgType = message.messageType, content = message.content,
                        lastMessageTimeLong = message.createTime, isSelf = message.isSelf,
                        isActive = message.isActive,
                        unread = if (message.isSelf) old.unread else old.unread + 1)
            }
            // Every entity entering the list, here and in fetchMessageList, goes through
            // prepareForUI first.
            messageList.add(0, entity.prepareForUI())
            postList()
        }
    }

    @Synchronized
    private fun finishLoading() {
        loading = false
        if (pendingRefresh) {
            pendingRefresh = false
            initRefresh()
        }
    }

    private fun fetchMessageList(isRefresh: Boolean) {
        if (isRefresh) {
            // Only a refresh shows the loading indicator; loading more pages does not.
            loadingLive.postValue(true)
        }
        // Paging continues from the rows already held: with 50 rows shown, the next request uses
        // offset 50.
        val offset = if (isRefresh) 0 else messageList.size
        repo.fetchMessageList(PAGE_SIZE, offset, channel)
                .observeOn(Schedulers.io())
                .map { page ->
                    hasMore = page.list.isNotEmpty()
                    page.list.map { MessageItemEntity(it).prepareForUI() }
                }
                .subscribe({
                    if (isRefresh) {
                        // On a refresh the old rows are cleared only after the new page arrives,
                        // so a failed refresh leaves the shown list as it was.
                        messageList.clear()
                    }
                    messageList.addAll(it)
                    postList()
                    loadingLive.postValue(false)
                    // Called on success and on failure alike, so loading is always reset and any
                    // pending refresh runs.
                    finishLoading()
                }, {
                    it.printStackTrace()
                    errLive.postValue(it.message)
                    loadingLive.postValue(false)
                    finishLoading()
                })
    }

    @Synchronized
    fun initRefresh() {
        if (loading) {
            pendingRefresh = true
            return
        }
        loading = true
        // A refresh starts paging over, so hasMore is reset before the first page is fetched.
        hasMore = true
        fetchMessageList(true)
    }

    @Synchronized
    fun loadMore() {
        // While a load runs, or once an empty page has arrived, loadMore does nothing.
        if (loading || !hasMore) {
            return
        }
        loading = true
        fetchMessageList(false)
    }

    fun isLoading(): Boolean = loading

    fun onResume() {
        if (needRefresh) {
            needRefresh = false
            initRefresh()
        }
    }

    fun onStop() {
        // Set so the next onResume reloads the list.
        needRefresh = true
    }

    /**
     * Whether the conversation expired while the list was open; the record is used up.
     */
    fun pickTimeoutRecords(conversationId: String): Boolean = timeoutRecords.remove(conversationId) ?: false

    fun shopInBlackList(): Boolean = shopInBlackList

    /**
     * Loads the summary submitted for the conversation's consultation and hands its category ids
     * ("selectedIds", empty when none was submitted) and "remark" to the callback, on the main
     * thread.
     */
    fun showConsult(conversationId: String, callback: (conversationId: String, consultId: Long, category: Bundle) -> Unit) {
        // First fetches the consultation id for the conversation, then fetches its summary with
        // that id. A failure in either step goes to errLive and the callback is not called.
        summaryService.getConsultId(conversationId)
                .compose(RemoteTransformer(getApplication()))
                .map { it.consult.consultId }
                .observeOn(Schedulers.io())
                .flatMap { consultId ->
                    summaryService.getSummaryInfo(consultId)
                            .compose(RemoteTransformer(getApplication()))
                            .map { summary ->
                                val ids = summary.response.categoryList?.mapNotNull { it.lastOrNull()?.id } ?: emptyList()
                                Pair(consultId, Bundle().apply {
                                    putString("remark", summary.response.remark)
                                    putLongArray("selectedIds", ids.toLongArray())
                                })
                            }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ callback(conversationId, it.first, it.second) }, {
                    it.printStackTrace()
                    errLive.postValue(it.message)
                })
    }

    /**
     * Ends the reception of the conversation, then asks who receives the customer next; a
     * receiver named by the server is shown.
     */
    fun deleteConversation(conversationId: String) {
        // nextReceiver is asked only after the deletion succeeds. If either call fails, the row
        // stays and the error goes to errLive.
        repo.deleteConversation(conversationId, channel)
                .flatMap { repo.nextReceiver(conversationId, channel) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    removeItem(conversationId)
                    refreshReceptionLive.postValue(Any())
                    val receptionist = it.receptionist
                    // A receptionist is shown only when the server sets call and names one.
                    if (it.call && receptionist != null) {
                        nextReceiverLive.postValue(receptionist)
                    }
                }, {
                    it.printStackTrace()
                    errLive.postValue(it.message)
                })
    }

    fun whenMessageListChanged(): LiveData<List<MessageItemEntity>> = messageListLive

    fun whenOnlineStatusChanged(): LiveData<MobileOnlineStatus> = onlineStatusLive

    fun whenGotNextReceiver(): LiveData<String> = nextReceiverLive

    fun whenShouldRefreshReception(): LiveData<Any> = refreshReceptionLive

    fun loadingLive(): LiveData<Boolean> = loadingLive

    fun whenErr(): LiveData<String> = errLive

    override fun onCleared() {
        super.onCleared()
        // Unregisters the broadcast receiver and disposes every push and request subscription
        // added in init.
        LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(receiver)
        disposables.dispose()
    }
}
