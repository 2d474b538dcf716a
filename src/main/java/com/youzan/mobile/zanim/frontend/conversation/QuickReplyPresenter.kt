/*
 * Backs a quick-reply screen: it loads, searches, creates, edits and deletes canned replies and
 * exposes the results through LiveData that the UI observes. Server calls go through quickReplyAPI
 * with ErrorMappingTransformer on the io scheduler. Each call posts true to processingLive on
 * subscribe and false on termination, and failures go to errorLive. allReplyList caches the full
 * list and is filled by fetchReplyList or setReplyList. searchReply filters that cache locally, so
 * a search only has effect after one of those has run.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.remote.rx.transform.ErrorMappingTransformer
import app.util.AppHelper
import com.youzan.mobile.zanim.frontend.conversation.model.QuickReply
import com.youzan.mobile.zanim.frontend.conversation.remote.QuickReplyAPI
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * The API defaults to a gateway service built by AppHelper, and callers may pass another instance.
 * JvmOverloads exposes the one-argument constructor to Java.
 */
class QuickReplyPresenter @JvmOverloads constructor(app: Application, private val quickReplyAPI:QuickReplyAPI = AppHelper.createGatewayService(QuickReplyAPI::class.java)) :AndroidViewModel(app){

    private val _replyListLive = MutableLiveData<List<QuickReply>>()

    val replyListLive:LiveData<List<QuickReply>>
        get() = _replyListLive

    private val _replyLive = MutableLiveData<QuickReply>()

    val replyLive:LiveData<QuickReply>
        get() = _replyLive

    private val _processingLive = MutableLiveData<Boolean>()

    val processingLive:LiveData<Boolean>
        get() = _processingLive

    private val _errorLoadLive = MutableLiveData<Throwable>()

    val errorLive:LiveData<Throwable>
        get() = _errorLoadLive


    /**
     * Unfiltered source for searchReply; while it is null, a non-empty search does nothing.
     */
    private var allReplyList:List<QuickReply>? = null

    fun setReplyList(allReplyList:List<QuickReply>?) {
        this.allReplyList = allReplyList
    }

    fun fetchReplyList() {
        quickReplyAPI.queryQuickReply()
          .compose(ErrorMappingTransformer(getApplication()))
          .doOnSubscribe { _processingLive.postValue(true) }
          .doOnTerminate { _processingLive.postValue(false) }
          .subscribeOn(Schedulers.io())
          .subscribe({ result ->
              val replies = result.response.quickReplyList
              // Cache the full list so later searches filter against it rather than against a
              // previous search result.
              allReplyList = replies
              _replyListLive.postValue(replies)
          }, { throwable ->
              _errorLoadLive.postValue(throwable)
          })
    }

    fun saveReply(content:String) {
        quickReplyAPI.saveQuickReply("text",content)
          .compose(ErrorMappingTransformer(getApplication()))
          .subscribeOn(Schedulers.io())
          .doOnSubscribe { _processingLive.postValue(true) }
          .doOnTerminate { _processingLive.postValue(false) }
          .subscribe({ result ->
              val reply = result.response.quickReply
              // Only the saved reply is posted; replyListLive is left unchanged here.
              _replyLive.postValue(reply)
          }, { throwable ->
              _errorLoadLive.postValue(throwable)
          })
    }

    /**
     * search in local does not need api
     */
    fun searchReply(keyword:String) {
        // An empty keyword reloads the full list from the server instead of filtering.
        if(keyword.isEmpty()) {
            fetchReplyList()
            return
        }
        // The elvis return leaves the method before any observable is built when nothing is
        // cached.
        Observable.just<List<QuickReply>>(allReplyList ?: return)
          .subscribeOn(Schedulers.computation())
          .doOnSubscribe { _processingLive.postValue(true) }
          .doOnTerminate { _processingLive.postValue(false) }
          .map {
            // Matching is a case-sensitive substring check, so "Hi" matches "Hi there" but not
            // "hi".
            it.filter { reply -> reply.content!!.contains(keyword) }
          }.subscribe {
              _replyListLive.postValue(it.toList())
          }
    }

    fun editReply(content:String, replyId:Long) {
        quickReplyAPI.modifyQuickReply(replyId,"text",content)
          .compose(ErrorMappingTransformer(getApplication()))
          .doOnSubscribe { _processingLive.postValue(true) }
          .doOnTerminate { _processingLive.postValue(false) }
          .subscribeOn(Schedulers.io())
          .subscribe({ result ->
              val reply = result.response.quickReply
              _replyLive.postValue(reply)
          }, { throwable ->
              _errorLoadLive.postValue(throwable)
          })
    }

    fun deleteReply(replyId:Long) {
        quickReplyAPI.deleteQuickReply(replyId)
          .compose(ErrorMappingTransformer(getApplication()))
          .doOnSubscribe { _processingLive.postValue(true) }
          .doOnTerminate { _processingLive.postValue(false) }
          .subscribeOn(Schedulers.io())
          .subscribe({ _ ->
              val list = _replyListLive.value ?: return@subscribe
              // Removal works on the list currently shown, which may be a search result; if the
              // reply is not shown, nothing is posted and the cache keeps it.
              val mutableList = list.toMutableList()
              list.firstOrNull { it.id == replyId }
                ?.let {
                    mutableList.remove(it)
                    // Also drop it from the cache so a later search cannot bring back the deleted
                    // reply.
                    allReplyList = allReplyList?.filter { reply -> reply.id != replyId }
                    _replyListLive.postValue(mutableList.toList())
                }
          }, { throwable ->
              _errorLoadLive.postValue(throwable)
          })
    }
}
