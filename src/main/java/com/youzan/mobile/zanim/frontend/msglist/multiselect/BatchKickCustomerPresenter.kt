/*
 * Backs a multi-select screen that pages through one channel's conversation list and removes the
 * selected customers with a single batch request. The companion factory builds the ViewModel with
 * its channel. The in-memory list is guarded by its own monitor: fetches append pages to it, and
 * each selection change swaps entries for copies, posts a snapshot to LiveData, then recounts the
 * selection on an IO thread. The isLoading flag lets only one fetch run at a time, and initRefresh
 * restarts paging from an empty list.
 */
package com.youzan.mobile.zanim.frontend.msglist.multiselect

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.ext.replaceFirstItem
import com.youzan.mobile.zanim.frontend.msglist.list.MessageItemEntity
import com.youzan.mobile.zanim.frontend.msglist.list.MessageListRepository
import com.youzan.mobile.zanim.frontend.msglist.list.prepareForUI
import com.youzan.mobile.zanim.util.DateUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

@SuppressLint("CheckResult")
class BatchKickCustomerPresenter(application: Application, val channel: String) : AndroidViewModel(application) {

  companion object {
    /**
     * Builds the presenter through reflection on its (Application, String) constructor so the
     * channel reaches it; any other ViewModel class falls back to the default
     * AndroidViewModelFactory.
     */
    fun create(app: Application, channel: String) =
        object : ViewModelProvider.AndroidViewModelFactory(app) {
          override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return if (BatchKickCustomerPresenter::class.java.isAssignableFrom(modelClass)) {
              @Suppress("UNCHECKED_CAST")
              modelClass.getConstructor(Application::class.java, String::class.java)
                  .newInstance(app, channel)
            } else {
              super.create(modelClass)
            }
          }
        }
  }

  /**
   * Set by initRefresh or loadMore and cleared only in the fetch callbacks, so while a fetch is
   * pending every further load request returns at once.
   */
  @Volatile
  var isLoading = false
    private set
  private val PAGE_SIZE = 50
  internal var repo: MessageListRepository = MessageListRepository()
  @Volatile
  private var hasMore = true
  private val messageList = mutableListOf<MessageItemEntity>()
  private val messageListLive = MutableLiveData<List<MessageItemEntity>>()
  private val fetchErrLive = MutableLiveData<Throwable>()
  private val selectNumLive = MutableLiveData<Int>()
  private val noCustomerLive = MutableLiveData<Boolean>()


  fun whenNoCustomer(): LiveData<Boolean> = noCustomerLive

  init {
    // Seeds the count with 0 so observers get a value before any selection is made.
    selectNumLive.postValue(0)
  }

  /**
   * Counts selected entries under the list lock on an IO thread and posts the sum; any error is
   * dropped by the empty handler.
   */
  private fun calcSelected() {
    Observable.fromCallable {
      var sum = 0
      synchronized(messageList) {
        for (item in messageList) {
          if (item.selected) sum++
        }
      }
      selectNumLive.postValue(sum)
    }
        .subscribeOn(Schedulers.io())
        .subscribe({}, {})
  }

  private fun fetchMessageList(isRefresh: Boolean) {
    // The offset is the current list size: after a refresh it is 0, and after two full pages of 50
    // the next request starts at 100.
    repo.fetchMessageList(PAGE_SIZE, messageList.size, channel)
        .observeOn(Schedulers.io())
        .map {
          if (it.list.isEmpty()) {
            hasMore = false
          } else if (it.list.isNotEmpty()) {
            hasMore = true
          }
          // The value returned by prepareForUI becomes the list element, after its time string is
          // filled from the raw timestamp.
          it.list.map {
            val entity = MessageItemEntity(it)
            entity.lastMessageTimeString = DateUtil.getTime(entity.lastMessageTimeLong)
            entity.prepareForUI()
          }
        }
        .subscribe(
            {
              if (it.isNotEmpty()) {
                synchronized(messageList) {
                  messageList.addAll(it)
                  // Posts a copy so observers never see later changes to the list.
                  messageListLive.postValue(messageList.toList())
                }
              } else {
                // An empty page means "no customers" only on a refresh; on loadMore it just ends
                // paging.
                if (isRefresh) {
                  noCustomerLive.postValue(true)
                }
              }
              isLoading = false
            },
            { e ->
              fetchErrLive.postValue(e)
              e.printStackTrace()
              isLoading = false
            })
  }

  /**
   * Synchronized together with loadMore so that the check and the setting of isLoading happen as
   * one step.
   */
  @Synchronized
  fun initRefresh() {
    if (isLoading) {
      return
    }
    isLoading = true
    hasMore = true
    synchronized(messageList) {
      messageList.clear()
    }
    fetchMessageList(true)
  }

  /**
   * Sends the conversation ids of all selected entries in one request and reports true or false to
   * the callback on the main thread.
   */
  fun kickSelected(callBack: (Boolean)-> Unit) {
    val selectList = messageList.filter {
      it.selected
    }.map {
      it.conversationId
    }

    Factory.get().socketApi.batchKickCustomer(channel, selectList.toTypedArray())
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
          callBack.invoke(true)
        }, {
          callBack.invoke(false)
        })
  }

  @Synchronized
  fun loadMore() {
    if (isLoading) return
    if (!hasMore) return
    isLoading = true
    fetchMessageList(false)
  }

  fun selectAll() {
    Observable.fromCallable {
      synchronized(messageList) {
        // Replaces every entry with a copy marked selected instead of changing items in place,
        // then posts a snapshot and recounts.
        messageList.map {
          it.copy(selected = true)
        }.run {
          messageList.clear()
          messageList.addAll(this)
          messageListLive.postValue(messageList.toList())
          calcSelected()
        }
      }
    }
        .subscribeOn(Schedulers.io())
        .subscribe({}, {})
  }

  fun selectItem(item: MessageItemEntity) {
    Observable.fromCallable {
      synchronized(messageList) {
        // If the id is not in the list, the throw is swallowed by the empty error handler and
        // nothing changes.
        val oldItem = messageList.firstOrNull {
          it.conversationId == item.conversationId
        } ?: throw Throwable()
        messageList.replaceFirstItem(oldItem,
            oldItem.copy(selected = !oldItem.selected))
        messageListLive.postValue(messageList.toList())
        calcSelected()
      }
    }
        .subscribeOn(Schedulers.io())
        .subscribe({}, {})
  }

  fun selectNumLive(): LiveData<Int> = selectNumLive

  fun unselectAll() {
    Observable.fromCallable {
      synchronized(messageList) {
        messageList.map {
          it.copy(selected = false)
        }.run {
          messageList.clear()
          messageList.addAll(this)
          messageListLive.postValue(messageList.toList())
          calcSelected()
        }
      }
    }
        .subscribeOn(Schedulers.io())
        .subscribe({}, {})
  }

  fun whenFetchListError(): LiveData<Throwable> = fetchErrLive

  fun whenMessageListChanged(): LiveData<List<MessageItemEntity>> = messageListLive
}
