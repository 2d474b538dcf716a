package com.youzan.mobile.zanim.frontend.conversation

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.LiveData
import app.util.AppHelper
import app.remote.rx.transform.ErrorMappingTransformer
import c.n.a_2
import c.n.p
import com.youzan.mobile.zanim.frontend.conversation.remote.CheckOrderAPI
import com.youzan.mobile.zanim.state.AdminIdStore
import h.a.h0.b_2

/**
 * Suppressed because the values returned by subscribe are not kept.
 */
@SuppressLint("CheckResult")
class OrderRemarkPresenter(app: Application) : a_2(app) {
    private val checkOrderAPI: CheckOrderAPI = AppHelper.createGatewayService(CheckOrderAPI::class.java)

    /**
     * These are set through postValue, which may be called from any thread.
     */
    private val processingMutable = p<Boolean>()
    private val errorMutable = p<Throwable>()
    private val remarkMutable = p<String>()

    val processingLive: LiveData<Boolean> = processingMutable
    val errorLive: LiveData<Throwable> = errorMutable
    val remarkLive: LiveData<String> = remarkMutable

    fun getOrderRemark(orderNumber: String) {
        checkOrderAPI.getOrderRemark(orderNumber, AdminIdStore.getKdtId())
                .compose(ErrorMappingTransformer(getApplication()))
                .doOnSubscribe {
                    processingMutable.postValue(true)
                }
                .doOnTerminate {
                    processingMutable.postValue(false)
                }
                .subscribeOn(b_2.b())
                .subscribe({
                    // The response field is expected to hold the remark text as a String.
                    remarkMutable.postValue(it.response as String)
                }, {
                    errorMutable.postValue(it)
                })
    }

    /**
     * block runs only after a successful update; errors go to errorLive instead.
     */
    fun updateOrderRemark(orderNumber: String, remark: String, conversationId: String, block: () -> Unit) {
        checkOrderAPI.updateOrderRemark(orderNumber, remark, conversationId, AdminIdStore.getKdtId())
                .compose(ErrorMappingTransformer(getApplication()))
                .observeOn(h.a.a0.a.a_2.a())
                .subscribeOn(b_2.b())
                .doOnSubscribe {
                    processingMutable.postValue(true)
                }
                .doOnTerminate {
                    processingMutable.postValue(false)
                }
                .subscribe({
                    block.invoke()
                }, {
                    errorMutable.postValue(it)
                })
    }
}
