/*
 * Subscribes to VivoPushConnection's token stream. It stores the emitter and notification flag on
 * the shared object, then initializes the client, checks the manifest and turns push on. It emits
 * the registration id at once only if the client already holds a non-empty one.
 */
package com.youzan.mobile.push.connection

import android.app.Application
import android.text.TextUtils
import com.vivo.push.PushClient
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import lornetia.core.DeviceInfo
import lornetia.core.PushLogger

class VivoTokenSubscriber(private val initByNotification: Boolean,
                           private val application: Application) : ObservableOnSubscribe<DeviceInfo> {
    override fun subscribe(emitter: ObservableEmitter<DeviceInfo>) {
        // Set before turning push on so a token delivered later can still find this emitter.
        VivoPushConnection.tokenEmitter = emitter
        PushLogger.log(VivoPushConnection::class.java.simpleName + "::open()")
        VivoPushConnection.initByNotification = initByNotification
        val pushClientInstance = PushClient.getInstance(application)
        // Initialization precedes checkManifest and turnOnPush; the state result of turnOnPush is
        // only logged by the listener.
        pushClientInstance.initialize()
        pushClientInstance.checkManifest()
        pushClientInstance.turnOnPush(VivoPushConnection.pushStateListener)
        val token = pushClientInstance.regId;
        PushLogger.log("Vivo fetch token: $token");
        // When regId is empty the stream stays open until triggerTokenEvent or triggerTokenError
        // is called.
        if (!TextUtils.isEmpty(token)) {
            VivoPushConnection.triggerTokenEvent(token)
        }
    }
}
