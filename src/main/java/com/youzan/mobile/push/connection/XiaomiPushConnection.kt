/*
 * Adapts the Xiaomi push client to PushConnection. open returns a cold Observable, and
 * XiaomiTokenSubscriber stores its emitter here and calls registerMipush. Token events then flow
 * through triggerTokenEvent, and failures through triggerTokenError. close and pausePush both
 * unregister, but only close drops the emitter. resumePush re-registers with the same meta-data
 * but without installing the logger.
 */
package com.youzan.mobile.push.connection

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import androidx.annotation.Keep
import com.xiaomi.mipush.sdk.Logger
import com.xiaomi.mipush.sdk.MiPushClient
import io.reactivex.Emitter
import io.reactivex.Observable
import lornetia.core.DeviceInfo
import lornetia.core.PushLogger

@Keep
object XiaomiPushConnection : PushConnection() {

    override val passway: String = "xiaomi"
    /**
     * Latest subscriber's emitter; replaced on each subscribe, null after close.
     */
    internal var tokenEmitter: Emitter<DeviceInfo>? = null

    override fun open(application: Application, initByNotification: Boolean): Observable<DeviceInfo> {
        return Observable.create(XiaomiTokenSubscriber(initByNotification, application))
    }

    override fun close(context: Context) {
        tokenEmitter = null;
        PushLogger.log(this::class.java.simpleName + "::close()")
        MiPushClient.unregisterPush(context)
    }

    override fun pausePush(context: Context) {
        // Unlike close, keeps the emitter, so a token delivered after resume still reaches the
        // open subscriber.
        MiPushClient.unregisterPush(context)
    }

    override fun resumePush(context: Context) {
        // Reads the same meta-data as registerMipush, with the prefix stripped, e.g. "lornetia_123"
        // becomes "123". A value without the prefix is used unchanged.
        val appId = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.getString("com.xiaomi.mipush.client.appid")?.removePrefix("lornetia_");
        // Registration happens only if both meta-data values exist; a missing meta-data bundle
        // also yields null and skips it.
        appId?.let {
            val appKey = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                    .metaData?.getString("com.xiaomi.mipush.client.appkey")?.removePrefix("lornetia_");
            appKey?.let {
                MiPushClient.registerPush(context, appId, appKey);
            }
        }
    }

    internal fun triggerTokenEvent(token: String) {
        PushLogger.log("Xiaomi trigger token: $token");
        tokenEmitter?.onNext(DeviceInfo(token, passway, initByNotification))
        // Completes after the first token, so each subscription gets at most one DeviceInfo.
        tokenEmitter?.onComplete()
    }

    internal fun triggerTokenError(error: Throwable) {
        PushLogger.log(this::class.java.simpleName + "::triggerTokenError(): ${error.message}")
        tokenEmitter?.onError(error)
    }

    internal fun registerMipush(context: Context) {
        // Manifest meta-data values carry a prefix that is stripped before use
        val appId = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.getString("com.xiaomi.mipush.client.appid")?.removePrefix("lornetia_");
        // Both the id and the key must be present; otherwise neither registration nor logger setup
        // happens.
        appId?.let {
            val appKey = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                    .metaData?.getString("com.xiaomi.mipush.client.appkey")?.removePrefix("lornetia_");
            appKey?.let {
                MiPushClient.registerPush(context, appId, appKey);
                // The SDK logger is installed only here, so log forwarding starts after the first
                // successful open.
                Logger.setLogger(context, XiaomiLogger());
                PushLogger.log("mipush start register");
            }
        }
    }
}
