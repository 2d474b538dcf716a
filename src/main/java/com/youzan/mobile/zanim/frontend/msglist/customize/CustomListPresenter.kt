/*
 * Turns a list of custom message cells into a LiveData list of display items. Each cell starts
 * with the default item, and every non-null emission from its itemObservable replaces that cell's
 * entry and reposts the whole list. The subscriptions stay alive until onCleared disposes them,
 * and the companion factory builds the view model with its cell list.
 */
package com.youzan.mobile.zanim.frontend.msglist.customize

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.youzan.mobile.zanim.R

import io.reactivex.disposables.Disposable

class CustomListPresenter(app: Application, cellList: List<CustomMessageCell>) :
    AndroidViewModel(app) {

    private val itemDisposableList = mutableListOf<Disposable>()
    /**
     * This is a LinkedHashMap, so the posted list keeps cellList order while values are replaced,
     * and equal cells share one entry.
     */
    private val customItemMap = mutableMapOf<CustomMessageCell, CustomItem>()

    val customItemListLive = MutableLiveData<List<CustomItem>>()

    /**
     * This is declared above init so it is set before the loop reads it, because a BehaviorSubject
     * may emit during subscribe, while init is still running.
     */
    val DEFAULT_CELL = CustomItem(
        "",
        "",
        LocalImage(R.drawable.zanim_avatar_default),
        0,
        "",
        {},
        {}
    )

    init {
        cellList.forEach {
            customItemMap.put(it, DEFAULT_CELL)
            itemDisposableList.add(
                it.itemObservable()
                    .subscribe({ customItem ->
                        onCustomMessageData(it, customItem)
                    }, {
                        // errors are ignored
                    })
            )
        }
    }

    override fun onCleared() {
        itemDisposableList.forEach {
            it.dispose()
        }
        super.onCleared()
    }

    fun onCustomMessageData(whichCell: CustomMessageCell, item: CustomItem?) {
        if (item == null)
            return
        customItemMap[whichCell] = item
        // For example, with cells A and B where only B has emitted X, this posts [DEFAULT_CELL,
        // X]. postValue accepts calls from off the main thread.
        customItemListLive.postValue(customItemMap.map { it.value }.toList())
    }

    companion object {

        fun create(app: Application, cellList: List<CustomMessageCell>): ViewModelProvider.AndroidViewModelFactory {
            return object : ViewModelProvider.AndroidViewModelFactory(app) {

                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    if (CustomListPresenter::class.java.isAssignableFrom(modelClass)) {
                        @Suppress("UNCHECKED_CAST")
                        return modelClass.getConstructor(Application::class.java, List::class.java)
                            .newInstance(app, cellList) as T
                    }
                    return super.create(modelClass)
                }
            }
        }
    }
}
