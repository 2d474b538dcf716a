/*
 * Adapts the Getui SDK to PushConnection, turning its client id into a one-shot DeviceInfo
 * Observable. Subscribing stores the emitter, initializes the SDK and registers its intent
 * service, and emits right away if a client id already exists. Otherwise the stream waits until
 * triggerTokenEvent or triggerTokenError is called from outside. The emitter and the delivered
 * flag are shared object state, so close() clears both and stops the SDK service.
 */
package com.youzan.mobile.push.connection

import android.app.Application
import android.content.Context
import android.text.TextUtils
import androidx.annotation.Keep
import lornetia.core.DeviceInfo
import lornetia.core.PushLogger
import com.igexin.sdk.PushManager
import com.youzan.mobile.push.receiver.GetuiIntentService
import com.youzan.mobile.push.receiver.GetuiPushService
import io.reactivex.Emitter
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

@Keep
internal object GetuiPushConnection : PushConnection() {

    /**
     * One emitter is shared by all subscriptions; each new subscribe replaces it, so only the
     * latest observer gets the token.
     */
    private var tokenEmitter: Emitter<DeviceInfo>? = null

    /**
     * Guards the single emission: reset by subscribe and close, set by the first non-empty token.
     */
    private var tokenDelivered = false

    override val passway: String = "getui"


    override fun close(context: Context) {
        tokenEmitter = null
        PushLogger.log("${GetuiPushConnection::class.java.simpleName}::close()")
        PushManager.getInstance().stopService(context)
        tokenDelivered = false
    }

    /**
     * Pause and resume are no-ops for this connection.
     */
    override fun pausePush(context: Context) {}

    override fun resumePush(context: Context) {}

    /**
     * Observable.create defers all work until subscription, and each subscribe reruns SDK
     * initialization.
     */
    override fun open(application: Application, byNotification: Boolean): Observable<DeviceInfo> {
        return Observable.create(GetuiTokenSubscriber(byNotification, application))
    }

    /**
     * 触发令牌事件
     */
    internal fun triggerTokenEvent(token: String) {
        // Empty ids and any token after the first are dropped, so a repeated callback cannot emit
        // twice.
        if (token.isEmpty() || tokenDelivered) {
            return
        }
        tokenDelivered = true
        tokenEmitter?.onNext(DeviceInfo(token, passway, initByNotification))
        // Completing after the single value makes the token a one-time result for the observer.
        tokenEmitter?.onComplete()
    }

    /**
     * Fetch cid failed.
     */
    internal fun triggerTokenError(error: Throwable) {
        PushLogger.log("${GetuiPushConnection::class.java.simpleName}::triggerTokenError(): ${error.message}")
        // Does not touch tokenDelivered, so a later token still goes to the emitter, which ignores
        // it once the error has terminated the stream.
        tokenEmitter?.onError(error)
    }

    internal class GetuiTokenSubscriber(private val byNotification: Boolean,
                                        private val application: Application) : ObservableOnSubscribe<DeviceInfo> {
        override fun subscribe(emitter: ObservableEmitter<DeviceInfo>) {
            tokenEmitter = emitter
            tokenDelivered = false
            PushLogger.log("${GetuiPushConnection::class.java.simpleName}::open()")
            initByNotification = byNotification
            PushManager.getInstance().initialize(application.applicationContext, GetuiPushService::class.java)
            //register Receiver
            PushManager.getInstance().registerPushIntentService(application.applicationContext, GetuiIntentService::class.java)

            val cid = PushManager.getInstance().getClientid(application.applicationContext)
            PushLogger.log("Getui fetch token: $cid")
            // With no client id yet, nothing is emitted here and the stream stays open for
            // triggerTokenEvent or triggerTokenError.
            if (!TextUtils.isEmpty(cid)) {
                triggerTokenEvent(cid)
            }
        }
    }
}
