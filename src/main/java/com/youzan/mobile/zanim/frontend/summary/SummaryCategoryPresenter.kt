/*
 * View model for the summary category screen. It loads categories from the gateway, links each one
 * to its parent and publishes only the top-level ones. It also republishes the user's selection as
 * a Bundle and submits the summary, toggling a progress flag and firing a one-shot event on
 * success. Every Rx subscription is held in one CompositeDisposable, which is disposed when the
 * view model is cleared.
 */
package com.youzan.mobile.zanim.frontend.summary

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util.AppHelper
import app.remote.rx.transform.RemoteTransformer
import com.youzan.mobile.zanim.SingleLiveEvent
import com.youzan.mobile.zanim.frontend.summary.remote.SummaryService
import com.youzan.mobile.zanim.model.summary.Category
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * 小结CategoryActivity 逻辑处理类
 */
internal class SummaryCategoryPresenter(app: Application, val consultId: Long, val conversationId: String) : AndroidViewModel(app) {
    /**
     * 分类列表
     */
    private val _categoryListData = MutableLiveData<List<Category>>()
    val categoryListData: LiveData<List<Category>>
        get() = _categoryListData

    /**
     * 上一次选中的 categories
     */
    private val _selectedData = MutableLiveData<Bundle>()
    val selectedData: LiveData<Bundle>
        get() = _selectedData

    /**
     * 上一次小结是否成功
     */
    private val _submitCommand = SingleLiveEvent<Void>()
    val submitCommand: LiveData<Void>
        get() = _submitCommand

    /**
     * loading
     */
    private val _showProgress = MutableLiveData<Boolean>()
    val showProgress: LiveData<Boolean>
        get() = _showProgress

    private val summaryService = AppHelper.createGatewayService(SummaryService::class.java)

    private val disposable = CompositeDisposable()

    /**
     * Builds a Category for each remote item, then sets a parent link wherever the item's pid
     * matches another item's id. For example, items {id 1, pid 0} and {id 2, pid 1} give Category
     * 2 a parent of Category 1, and only Category 1 is posted.
     */
    fun fetchCategories() {
        disposable.add(summaryService.getCategoryList()
                .compose(RemoteTransformer(getApplication()))
                .map {
                    return@map it.response
                }
                .map { list ->

                    val result = list.map {
                        Category(title = it.name, id = it.id)
                    }

                    // Each category finds its source item by id, so with duplicate ids the first
                    // item wins. A pid of 0, or a pid that matches no id in the list, leaves the
                    // parent null.
                    result.forEach { category ->
                        list.firstOrNull { category.id == it.id }?.let {
                            val pid = it.pid
                            if (pid != 0L) {
                                val parent = result.firstOrNull { pid == it.id }
                                if (parent != null) {
                                    category.parent = parent
                                }
                            }
                        }
                    }

                    // Only categories whose parent is still null reach the observer.
                    result.filter {
                        it.parent == null
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    _categoryListData.postValue(it)
                }, {

                }))
    }

    override fun onCleared() {
        // Cancels any in-flight fetch or submit so its callbacks cannot touch LiveData after the
        // view model is gone.
        disposable.dispose()
        super.onCleared()
    }

    /**
     * Copies the lists into a LongArray and an ArrayList under the keys "selectedIds" and
     * "selectedNames", which observers must read back with the same keys.
     */
    fun performSelect(selectedIds: List<Long>, selectedNames: List<String>) {
        val data = Bundle().apply {
            putLongArray("selectedIds", selectedIds.toLongArray())
            putStringArrayList("selectedNames", ArrayList<String>(selectedNames))
        }
        _selectedData.postValue(data)

    }

    fun updateConfig(selectedIds: List<Long>, note: String) {
        // Uses .value, so this must be called on the main thread.
        _showProgress.value = true
        // Wraps the ids in a bracketed, comma-joined string, so [3, 7] becomes "[3,7]" and an
        // empty list becomes "[]".
        val formatIds = "[${TextUtils.join(",", selectedIds)}]"
        summaryService.summary(formatIds, consultId, conversationId, note)
                .compose(RemoteTransformer(getApplication()))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate {
                    // Runs after observeOn on both success and error, so the progress flag is
                    // cleared on the main thread either way.
                    _showProgress.value = false
                }
                .subscribe({
                    // SingleLiveEvent fires once, so a re-subscribing observer does not see the
                    // same success twice.
                    _submitCommand.call()
                }, {

                }).let {
                    disposable.add(it)
                }
    }
}
