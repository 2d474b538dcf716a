/*
 * Defines the common shape of a vendor push channel: a channel name, a one-shot token Observable
 * from open, and close, pause and resume hooks that take a Context.
 */
package com.youzan.mobile.push.connection

import android.app.Application
import android.content.Context
import androidx.annotation.Keep
import io.reactivex.Observable
import lornetia.core.DeviceInfo

@Keep
abstract class PushConnection {

    abstract val passway: String
    /**
     * Shared mutable flag; each subscriber writes it on subscribe, and it is copied into every
     * emitted DeviceInfo.
     */
    var initByNotification = false

    /**
     * The returned Observable is expected to emit the device token wrapped in DeviceInfo.
     */
    abstract fun open(application: Application, initByNotification: Boolean): Observable<DeviceInfo>

    abstract fun close(context: Context)

    abstract fun resumePush(context: Context)

    abstract fun pausePush(context: Context)

    override fun toString(): String {
        return this::class.java.simpleName
    }
}
