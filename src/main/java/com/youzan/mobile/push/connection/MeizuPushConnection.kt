/*
 * Adapts the Flyme push SDK to the PushConnection contract, reading the app id and key from the
 * manifest meta-data on every call. open returns a cold Observable whose subscriber stores its
 * emitter in tokenEmitter. triggerTokenEvent or triggerTokenError later completes or fails that
 * Observable. close and pausePush both unregister from the SDK, and resumePush registers again.
 * Only close also drops the stored emitter.
 */
package com.youzan.mobile.push.connection

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import androidx.annotation.Keep
import com.meizu.cloud.pushsdk.PushManager
import io.reactivex.Emitter
import io.reactivex.Observable
import lornetia.core.DeviceInfo
import lornetia.core.PushLogger

@Keep
object MeizuPushConnection : PushConnection() {

    override val passway: String = "flyme"
    /**
     * Holds the emitter of the latest subscription; each new subscribe overwrites it, and null
     * means token events are silently dropped.
     */
    internal var tokenEmitter: Emitter<DeviceInfo>? = null

    override fun open(application: Application, initByNotification: Boolean): Observable<DeviceInfo> {
        return Observable.create(MeizuTokenSubscriber(initByNotification, application))
    }

    override fun close(context: Context) {
        // Cleared before unregistering, so a token arriving afterwards reaches no subscriber.
        tokenEmitter = null
        PushLogger.log(this::class.java.simpleName + "::close()")
        val ai = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        val appId = ai.metaData.getString("com.flyme.push.appid")
        appId?.let {
            val appKey = ai.metaData.getString("com.flyme.push.appkey")
            appKey?.let {
                // Runs only when both the app id and the app key meta-data are present; otherwise
                // nothing is unregistered.
                PushManager.unRegister(context, appId, appKey)
            }
        }
    }

    override fun pausePush(context: Context) {
        val ai = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        val appId = ai.metaData.getString("com.flyme.push.appid")
        appId?.let {
            val appKey = ai.metaData.getString("com.flyme.push.appkey")
            appKey?.let {
                PushManager.unRegister(context, appId, appKey)
            }
        }
    }

    override fun resumePush(context: Context) {
        val ai = context.applicationContext.packageManager
                .getApplicationInfo(context.applicationContext.packageName, PackageManager.GET_META_DATA)
        val appId = ai.metaData.getString("com.flyme.push.appid")
        appId?.let {
            val appKey = ai.metaData.getString("com.flyme.push.appkey")
            appKey?.let {
                // Passes the caller's context, not the application context used for the lookup
                // above.
                PushManager.register(context, appId, appKey)
            }
        }
    }

    internal fun triggerTokenEvent(token: String) {
        // Uses the shared initByNotification flag last set by MeizuTokenSubscriber, not a per-call
        // value.
        tokenEmitter?.onNext(DeviceInfo(token, passway, initByNotification))
        // Completes right after one token, so the Observable yields at most one DeviceInfo per
        // subscription.
        tokenEmitter?.onComplete()
    }

    internal fun triggerTokenError(error: Throwable) {
        PushLogger.log(this::class.java.simpleName + "::triggerTokenError(): ${error.message}")
        // Terminates the stream with the error; the emitter stays stored, so a later event is sent
        // to an already-terminated emitter.
        tokenEmitter?.onError(error)
    }
}
