/*
 * Runs when an Observable from MeizuPushConnection.open is subscribed. It first wires the emitter
 * and notification flag into the shared MeizuPushConnection state, then registers with the SDK.
 * The token is emitted at once only if the SDK already has one.
 */
package com.youzan.mobile.push.connection

import android.app.Application
import android.content.pm.PackageManager
import android.text.TextUtils
import com.meizu.cloud.pushsdk.PushManager
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import lornetia.core.DeviceInfo
import lornetia.core.PushLogger

class MeizuTokenSubscriber(private val initByNotification: Boolean,
                           private val application: Application) : ObservableOnSubscribe<DeviceInfo> {
    override fun subscribe(emitter: ObservableEmitter<DeviceInfo>) {
        // Must come before register so that any later call to triggerTokenEvent can reach this
        // subscriber.
        MeizuPushConnection.tokenEmitter = emitter
        PushLogger.log(MeizuPushConnection::class.java.simpleName + "::open()")
        MeizuPushConnection.initByNotification = initByNotification
        val ai = application.applicationContext.packageManager
                .getApplicationInfo(application.
                        applicationContext.packageName, PackageManager.GET_META_DATA)
        val appId = ai.metaData.getString("com.flyme.push.appid")
        appId?.let {
            val appKey = ai.metaData.getString("com.flyme.push.appkey")
            appKey?.let {
                // Happens only when both the app id and the app key meta-data exist; without them
                // the subscriber emits nothing and never completes.
                PushManager.register(application, appId, appKey)
                val token = PushManager.getPushId(application.applicationContext)
                PushLogger.log("Meizu fetch token: $token");
                // An empty or missing push id leaves the stream open; only a later
                // triggerTokenEvent or triggerTokenError call ends it.
                if (!TextUtils.isEmpty(token)) {
                    MeizuPushConnection.triggerTokenEvent(token)
                }
            }

        }
    }
}
