/*
 * Holds the remote calls that read and write an order remark and exposes their state to the screen
 * as read-only LiveData. Each call sends AdminIdStore.kdtId with the order number and maps errors
 * through ErrorMappingTransformer. It sets the busy flag to true on subscribe and to false on
 * success or error, and it posts failures to errorLive. Loading posts the remark to remarkLive,
 * while saving reports success only through the caller's block.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.LiveData
import app.util.AppHelper
import app.remote.rx.transform.ErrorMappingTransformer
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.youzan.mobile.zanim.frontend.conversation.remote.CheckOrderAPI
import com.youzan.mobile.zanim.state.AdminIdStore
import io.reactivex.schedulers.Schedulers

@SuppressLint("CheckResult")
class OrderRemarkPresenter(app: Application) : AndroidViewModel(app) {
    private val checkOrderAPI: CheckOrderAPI = AppHelper.createGatewayService(CheckOrderAPI::class.java)

    /**
     * These mutable backing values are private, so only the presenter can change them; callers see
     * the LiveData views below.
     */
    private val processingMutable = MutableLiveData<Boolean>()
    private val errorMutable = MutableLiveData<Throwable>()
    private val remarkMutable = MutableLiveData<String>()

    val processingLive: LiveData<Boolean> = processingMutable
    val errorLive: LiveData<Throwable> = errorMutable
    val remarkLive: LiveData<String> = remarkMutable

    /**
     * Subscribes on the io scheduler with no observeOn, so results arrive off the main thread and
     * are published with postValue.
     */
    fun getOrderRemark(orderNumber: String) {
        checkOrderAPI.getOrderRemark(orderNumber, AdminIdStore.kdtId)
                .compose(ErrorMappingTransformer(getApplication()))
                .doOnSubscribe {
                    processingMutable.postValue(true)
                }
                .doOnTerminate {
                    processingMutable.postValue(false)
                }
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // Casts the response field to String before posting it.
                    remarkMutable.postValue(it.response as String)
                }, {
                    errorMutable.postValue(it)
                })
    }

    /**
     * The observeOn step moves results and the terminate step to the main thread, so block can
     * touch views.
     */
    fun updateOrderRemark(orderNumber: String, remark: String, conversationId: String, block: () -> Unit) {
        checkOrderAPI.updateOrderRemark(orderNumber, remark, conversationId, AdminIdStore.kdtId)
                .compose(ErrorMappingTransformer(getApplication()))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    processingMutable.postValue(true)
                }
                .doOnTerminate {
                    processingMutable.postValue(false)
                }
                .subscribe({
                    // Runs only on success; failures go to errorLive instead.
                    block.invoke()
                }, {
                    errorMutable.postValue(it)
                })
    }
}
