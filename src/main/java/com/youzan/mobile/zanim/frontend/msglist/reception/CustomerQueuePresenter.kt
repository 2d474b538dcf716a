/*
 * Keeps the paged queue of customers waiting on one channel and publishes it to the UI through
 * LiveData. Each fetch asks the repository for a page whose offset is the number of rows already
 * loaded. It maps every Conversation to a WaitingCustomer with a rendered wait time off the main
 * thread, then appends the rows on the main thread and posts a copy. isLoading lets only one fetch
 * run at a time: initRefresh and loadMore set it, and the fetch callbacks clear it. Accepting a
 * customer removes it from the local lists only after the server call succeeds.
 */
package com.youzan.mobile.zanim.frontend.msglist.reception

import android.annotation.SuppressLint
import android.app.Application
import android.content.Intent
import android.text.Html
import android.text.Spanned
import android.widget.Toast

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import com.youzan.mobile.zanim.ext.removeFirstWhen
import com.youzan.mobile.zanim.frontend.msglist.list.MessageItemEntity
import com.youzan.mobile.zanim.frontend.msglist.list.prepareForUI
import com.youzan.mobile.zanim.model.Conversation

import java.util.concurrent.CopyOnWriteArrayList

@SuppressLint("CheckResult")
class CustomerQueuePresenter(application: Application, val channel: String) : AndroidViewModel(application) {

    /**
     * Display rows in load order, and its size is the offset for the next page.
     */
    private val customerList = CopyOnWriteArrayList<WaitingCustomer>()
    private val customerListLive = MutableLiveData<List<WaitingCustomer>>()
    /**
     * Source conversations kept in step with customerList, so receptCustomer can pass the full
     * Conversation to its callback.
     */
    private val rawWattingList = CopyOnWriteArrayList<Conversation>()

    companion object {
        fun create(app: Application, channel: String): ViewModelProvider.AndroidViewModelFactory =
                object : ViewModelProvider.AndroidViewModelFactory(app) {
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        return if (CustomerQueuePresenter::class.java.isAssignableFrom(modelClass)) {
                            // Needs a public constructor taking exactly (Application, String), and
                            // other ViewModel classes go to the default factory.
                            modelClass.getConstructor(Application::class.java, String::class.java).newInstance(app, channel)
                        } else super.create(modelClass)
                    }
                }

    }

    private val repo = CustomerQueueRepository()
    private val PAGE_SIZE = 50

    @Volatile
    @get:Synchronized
    var isLoading = false
        private set
    /**
     * Cleared when a page comes back empty, which makes loadMore stop requesting. A partial page
     * still allows another request.
     */
    private var hasMore = true

    fun customerListLive(): MutableLiveData<List<WaitingCustomer>> = customerListLive

    /**
     * Splits the time elapsed since timeStamp into days, hours and minutes and leaves out the
     * parts that are zero. Seconds appear only when less than a minute has passed. For 90061 s
     * elapsed the parts are day 1, hour 1 and min 1, giving 已等待1天1小时1分钟, and for 45 s the text is
     * 已等待45秒. The text is fixed when the row is mapped.
     */
    private fun mapTime(timeStamp: Long): Spanned {
        val sub = (System.currentTimeMillis() - timeStamp) / 1000
        val second = sub % 60
        val min = sub % 3600 / 60
        val hour = sub % 86400 / 3600
        val day = sub / 86400
        val dayText = if (day == 0L) "" else "<font color=#0983F6>$day</font>天"
        val hourText = if (hour == 0L) "" else "<font color=#0983F6>$hour</font>小时"
        val minsText = if (min == 0L) "" else "<font color=#0983F6>$min</font>分钟"
        return Html.fromHtml("<span>已等待" + (if (day == 0L && hour == 0L && min == 0L) "<font color=#0983F6>$second</font>秒" else (dayText + hourText + minsText)) + "</span>")
    }

    fun fetchMessageList() {
        repo.fetchWatingQueue(channel, PAGE_SIZE, customerList.size)
                .observeOn(Schedulers.computation())
                .map {
                    hasMore = it.data.isNotEmpty()
                    it
                }
                .map {
                    rawWattingList.addAll(it.data)
                    it.data.map { conversation ->
                        WaitingCustomer(conversation.conversationId,
                                conversation.avatar ?: "",
                                conversation.nickname ?: "",
                                MessageItemEntity(conversation).prepareForUI().content ?: "",
                                conversation.userType,
                                mapTime(conversation.updateTime))
                    }.toList()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    customerList.addAll(it)
                    // Posts a copy, so observers never hold the list this presenter keeps
                    // changing.
                    customerListLive.postValue(customerList.toList())
                    isLoading = false
                }, {
                    it.printStackTrace()
                    // Clearing the flag on error allows a retry, and nothing loaded so far is
                    // changed.
                    isLoading = false
                })
    }

    fun initRefresh() {
        if (isLoading) {
            return
        }
        isLoading = true
        hasMore = true
        // Emptying both lists resets the next offset to 0.
        customerList.clear()
        rawWattingList.clear()
        fetchMessageList()
    }

    fun loadMore() {
        if (isLoading) {
            return
        }
        if (!isLoading && hasMore) {
            isLoading = true
        } else if (!isLoading && !hasMore) {
            isLoading = false
            return
        }
        fetchMessageList()
    }

    /**
     * Does nothing, and never calls success, when the id is not among the loaded conversations. On
     * failure a toast is shown and both lists stay as they were.
     */
    fun receptCustomer(conversationId: String, success: (Conversation) -> Unit) {
        rawWattingList.firstOrNull { it.conversationId == conversationId }?.let { conversation ->
            repo.receptCustomer(conversationId, channel)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Asks listeners for this action to refresh the message list.
                        LocalBroadcastManager.getInstance(getApplication<Application>()).sendBroadcast(Intent("com.youzan.mobile.zanim.refreshMessageList"))
                        customerList.removeFirstWhen {
                            it.conversationId == conversationId
                        }
                        rawWattingList.removeFirstWhen {
                            it.conversationId == conversationId
                        }
                        customerListLive.postValue(customerList.toList())
                        success(conversation)
                    }, {
                        Toast.makeText(getApplication<Application>(), "接入失败", Toast.LENGTH_LONG).show()
                        it.printStackTrace()
                    })
        }
    }
}
