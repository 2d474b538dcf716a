/*
 * Base activity that shows a centered progress overlay while network requests run. applyLoading
 * chains thread switching, error mapping into response bodies, and applyProgressBar; the progress
 * transformer shows the overlay on subscribe and hides it on completion, error or dispose.
 * Overlapping requests share one overlay through a reference count, so the view appears with the
 * first request and disappears after the last.
 */
package com.youzan.mobile.zanim.frontend

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import app.remote.rx.transform.ErrorMappingTransformer
import app.remote.rx.transform.RemoteTransformer
import app.remote.rx.transform.ThreadSwitchTransformer

import androidx.appcompat.app.AppCompatActivity

import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.zanim.R

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

import retrofit2.Response

open class IMBaseLoadingActivity : AppCompatActivity() {

    /**
     * Number of active show calls; the overlay exists only while this is above zero.
     */
    private var progressCount = 0
    /**
     * Inflated afresh each time the count rises from zero and removed when it returns to zero.
     */
    private var progressView: View? = null

    fun <T : BaseResponse> applyLoading(): RemoteTransformer<T> {
        return object : RemoteTransformer<T>(this) {
            override fun apply(upstream: Observable<Response<T>>): ObservableSource<T> = upstream.run {
                this.compose(ThreadSwitchTransformer<Response<T>>())
                    .compose(ErrorMappingTransformer<Response<T>, T>(this@IMBaseLoadingActivity))
                    .compose<T>(applyProgressBar<T>())
            }
        }
    }

    /**
     * doFinally fires once per subscription on any termination or disposal, keeping each show
     * paired with exactly one hide.
     */
    fun <T> applyProgressBar() = ObservableTransformer<T, T> { upstream ->
        upstream.doOnSubscribe { showProgressBar() }
            .doFinally { hideProgressBar() }
    }

    fun showProgressBar() {
        progressCount++
        if (progressCount == 1) {
            progressView = LayoutInflater.from(this).inflate(R.layout.zanim_progressbar_layout, null)
            val root = window.decorView as ViewGroup
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }
            root.addView(progressView, params)
        }
    }

    fun hideProgressBar() {
        // Extra hide calls at zero are ignored, so the count never goes negative.
        if (progressCount > 0) {
            progressCount--
            if (progressCount == 0) {
                (window.decorView as ViewGroup).removeView(progressView)
            }
        }
    }
}
