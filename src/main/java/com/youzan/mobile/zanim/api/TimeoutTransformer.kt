/*
 * Adds a request timeout to any Observable used with compose: the upstream is subscribed on the io
 * scheduler and, if it emits nothing within time, it fails with a MessageException.
 */
package com.youzan.mobile.zanim.api

import com.youzan.mobile.zanim.MessageException
import com.youzan.mobile.zanim.internal.RemoteProtocol
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

internal class TimeoutTransformer<T>(val time: Long,
                                     val timeUnit: TimeUnit,
                                     val timeoutMessage: String) : ObservableTransformer<T, T> {
    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        // RxJava's timeout also restarts after each item, so a gap longer than time between items
        // raises the same CODE_REQUEST_TIMEOUT error.
        return upstream.subscribeOn(Schedulers.io()).timeout(time, timeUnit, Observable.create<T> { e ->
            e.onError(MessageException(
                    RemoteProtocol.StatusCode.CODE_REQUEST_TIMEOUT,
                    "Request Timeout: $timeoutMessage",
                    Throwable(timeoutMessage)))
        })
    }
}
