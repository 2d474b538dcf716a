/*
 * Subscribes to XiaomiPushConnection's token stream. It wires the emitter and flag into the shared
 * object, starts registration, then checks whether a registration id is already available.
 */
package com.youzan.mobile.push.connection

import android.app.Application
import android.text.TextUtils
import com.xiaomi.mipush.sdk.MiPushClient
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import lornetia.core.DeviceInfo
import lornetia.core.PushLogger

class XiaomiTokenSubscriber(private val initByNotification: Boolean,
                            private val application: Application) : ObservableOnSubscribe<DeviceInfo> {
    override fun subscribe(emitter: ObservableEmitter<DeviceInfo>) {
        // Stored before registering so a later triggerTokenEvent can reach this subscriber.
        XiaomiPushConnection.tokenEmitter = emitter
        PushLogger.log(XiaomiPushConnection::class.java.simpleName + "::open()")
        XiaomiPushConnection.initByNotification = initByNotification
        XiaomiPushConnection.registerMipush(application.applicationContext)
        // Read right after registerPush; if it is empty, the stream waits until triggerTokenEvent
        // or triggerTokenError is called.
        val regId = MiPushClient.getRegId(application.applicationContext)
        if (!TextUtils.isEmpty(regId)) {
            XiaomiPushConnection.triggerTokenEvent(regId)
        }
    }
}
