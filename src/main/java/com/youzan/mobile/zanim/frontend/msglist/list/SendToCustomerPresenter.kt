/*
 * Holds paged conversation state for choosing a customer, and sends a shared item to that customer
 * as a card or news message. initRefresh resets the state and loadMore continues from
 * totalFetched. Both go through fetchMessageList, which converts each page on a computation
 * thread, drops expired entries, appends to messageList and posts a copy to LiveData. The
 * isLoading flag is set under the lock and cleared in the subscriber, so a new fetch cannot start
 * while one is pending, and hasMore stops paging once a raw page comes back empty.
 */
package com.youzan.mobile.zanim.frontend.msglist.list

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.model.ConversationList
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.util.DateUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Vector

@SuppressLint("CheckResult")
class SendToCustomerPresenter(application: Application,
                              val channel: String) : AndroidViewModel(application) {

    companion object {
        fun create(app: Application, channel: String): ViewModelProvider.AndroidViewModelFactory {
            return object : ViewModelProvider.AndroidViewModelFactory(app) {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return if (SendToCustomerPresenter::class.java.isAssignableFrom(modelClass)) {
                        // Reflection needs the (Application, String) constructor, so the channel
                        // passed to create reaches each new presenter; other classes fall back to
                        // the default factory.
                        modelClass.getConstructor(Application::class.java, String::class.java).newInstance(app, channel)
                    } else super.create(modelClass)
                }
            }
        }
    }

    /**
     * A Vector, whose methods synchronize, since the subscriber appends on a computation thread
     * while initRefresh clears the list on its caller's thread.
     */
    private val messageList = Vector<MessageItemEntity>()

    private val messageListLive = MutableLiveData<List<MessageItemEntity>>()
    private val fetchErrLive = MutableLiveData<Throwable>()
    private val noCustomerLive = MutableLiveData<Boolean>()

    private val PAGE_SIZE = 50
    /**
     * Offset for the next page: the sum of raw page sizes received so far, counted before expired
     * entries are removed, so filtering never shifts the offset.
     */
    private var totalFetched = 0


    @Volatile
    private var isLoading = false

    @Volatile
    private var hasMore = true

    internal var repo = MessageListRepository()

    fun isLoading(): Boolean = isLoading

    @Synchronized
    fun initRefresh() {
        if (isLoading) return
        isLoading = true
        hasMore = true
        messageList.clear()
        totalFetched = 0
        fetchMessageList(true)
    }

    @Synchronized
    fun loadMore() {
        if (isLoading) {
            return
        } else if (!isLoading && hasMore) {
            isLoading = true
        } else if (!isLoading && !hasMore) {
            return
        }
        fetchMessageList(false)
    }

    private fun fetchMessageList(isRefresh: Boolean) {
        repo.fetchMessageList(PAGE_SIZE, totalFetched, channel)
                .observeOn(Schedulers.computation())
                .map { t: ConversationList ->
                    totalFetched += t.list.size
                    // Example: a page of 50 at offset 0 sets totalFetched to 50 and hasMore to
                    // true, and a later empty page sets hasMore to false.
                    hasMore = t.list.isNotEmpty()
                    t.list.map { o ->
                        val uiBean = MessageItemEntity(o)
                        uiBean.lastMessageTimeString = DateUtil.getTime(uiBean.lastMessageTimeLong)
                        uiBean.prepareForUI()
                    }
                }
                .map {
                    // Expired conversations are dropped after counting, so a page can end up empty
                    // even when hasMore is true.
                    val resultList = mutableListOf<MessageItemEntity>()
                    it.forEach { entity ->
                        if (!entity.isExpired) {
                            resultList.add(entity)
                        }
                    }
                    resultList.toList()
                }
                .subscribe({
                    // An empty page on refresh fetches the next page while more exist, else it means
                    // the channel has no customers; on load-more it only ends loading.
                    if (it == null || it.isEmpty()) {
                        if (isRefresh) {
                            if (hasMore) {
                                // The refetch keeps isLoading true and uses the advanced offset.
                                // For example, 50 expired entries lead to a request at offset 50.
                                // This repeats until a page has live entries or a raw page is
                                // empty.
                                fetchMessageList(true)
                                return@subscribe
                            }
                            noCustomerLive.postValue(true)
                        }
                        isLoading = false
                    } else {
                        messageList.addAll(it)
                        // Posts a snapshot copy, so observers never hold the Vector that later
                        // pages change.
                        messageListLive.postValue(messageList.toList())
                        isLoading = false
                    }
                }, {
                    fetchErrLive.postValue(it)
                    it.printStackTrace()
                    // Clearing isLoading lets a later initRefresh or loadMore try again.
                    // totalFetched is unchanged, so loadMore asks for the same offset.
                    isLoading = false
                })
    }

    fun whenFetchListError(): MutableLiveData<Throwable> {
        return fetchErrLive
    }

    fun whenMessageListChanged(): MutableLiveData<List<MessageItemEntity>> {
        return messageListLive
    }

    fun whenNoCustomer(): MutableLiveData<Boolean> {
        return noCustomerLive
    }


    fun sendToCustomer(model: SendToCustomerFragment.SendModel,
                       entity: MessageItemEntity,
                       sendDone: () -> Unit,
                       sendFail: (Throwable) -> Unit): Disposable? {
        var msgBody = ""
        var messageType = model.messageType
        // card 消息只发给指定用户类型，其余用户改以 news 发送
        if (messageType == "card" && entity.userType != "youzan") {
            messageType = "news"
        }
        // Any type other than card or news, after the downgrade, returns null and nothing is sent.
        when (messageType) {
            "card" -> {
                msgBody = Factory.get().gson.toJson(mapOf("cover" to model.cover,
                        "title" to model.title,
                        "desc" to model.desc,
                        "link" to model.url))
            }
            "news" -> {
                // news 消息体是只含一篇文章的列表
                msgBody = Factory.get().gson.toJson(listOf(mapOf("digest" to "",
                        "title" to model.title,
                        "data_id" to "",
                        "cover_attachment_url" to model.cover,
                        "data_type" to "",
                        "url" to model.url)))
            }
            else -> return null
        }
        val conversationId = entity.conversationId
        val time = System.currentTimeMillis()
        val createTime = System.currentTimeMillis()
        // The request id comes from the socket API's unique-id source for this message.
        val requestId = Factory.get().socketApi.createUniqueId()

        val message = Message(
                0L,
                messageType,
                msgBody,
                time,
                operateTime = createTime,
                isSelf = true,
                conversationId = conversationId,
                requestId = requestId
        )
        // The returned Disposable lets the caller cancel the send; sendDone or sendFail runs with
        // the result.
        return Factory.get().socketApi.sendMessage(message, this.channel)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    sendDone()
                }, {
                    sendFail(it)
                })
    }
}
