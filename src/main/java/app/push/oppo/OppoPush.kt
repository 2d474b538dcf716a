/*
 * Adapts the OPPO push SDK to PushConnection by turning its registration callback into an
 * Observable of DeviceInfo. Subscribing to open stores the emitter in a shared field, reads the
 * app key and secret from manifest metadata, and registers. PushCallback.onRegister then sends
 * success to triggerTokenEvent and failure to triggerTokenError, and both reach that stored
 * emitter. Since the emitter is a single field on the object, a later open replaces the one an
 * earlier subscriber is waiting on.
 */
package app.push.oppo

import com.coloros.mcssdk.PushManager
import com.coloros.mcssdk.mode.SubscribeResult
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import lornetia.core.DeviceInfo
import lornetia.core.PushLogger
import com.youzan.mobile.push.connection.PushConnection
import io.reactivex.Emitter
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

object OppoPush : PushConnection() {

    const val PASSWAY = "oppo"

    override val passway: String
        get() = PASSWAY

    /**
     * Set on each subscribe and never cleared here. While it is null, the trigger methods do
     * nothing.
     */
    var emitter: Emitter<DeviceInfo>? = null

    override fun open(application: Application, byNotification: Boolean): Observable<DeviceInfo> =
            Observable.create(OpenSubscriber(byNotification, application))

    /**
     * Pausing and resuming do nothing for this passway.
     */
    override fun pausePush(context: Context) {
    }

    override fun resumePush(context: Context) {
    }

    override fun close(context: Context) {
        // When registerID is null or empty the body is skipped, so closing never throws then.
        if (!PushManager.getInstance().registerID.isNullOrEmpty()) {
            // unregister from the OPPO push service; it throws without a registration
            PushManager.getInstance().unRegister()
        }
    }

    internal fun triggerTokenError(error: Throwable) {
        PushLogger.log("${OppoPush::class.java.simpleName}::triggerTokenError(): ${error.message}")
        // An error ends the stream, and the log line is prefixed with the class name.
        emitter?.onError(error)
    }

    internal fun triggerTokenEvent(token: String) {
        // initByNotification is assigned in OpenSubscriber.subscribe. The token and passway are
        // packed into the emitted DeviceInfo, and the stream completes after this one item.
        emitter?.onNext(DeviceInfo(token, PASSWAY, initByNotification))
        emitter?.onComplete()
    }

    class OpenSubscriber(private val byNotification: Boolean, private val application: Application) : ObservableOnSubscribe<DeviceInfo> {
        override fun subscribe(emitter: ObservableEmitter<DeviceInfo>) {
            OppoPush.emitter = emitter
            PushLogger.log("${OppoPush::class.java.simpleName}::open()")
            // This is stored before registering, so the later token event reports how this open
            // was triggered.
            initByNotification = byNotification
            // Manifest values may carry a "lornetia_" prefix, which is stripped; for example
            // "lornetia_abc" becomes "abc". A value without the prefix is used unchanged.
            val appKey = application.packageManager.getApplicationInfo(application.packageName,
                    PackageManager.GET_META_DATA).metaData?.getString("com.oppo.push.appKey")?.removePrefix("lornetia_")
            // If the key or the secret is missing, nothing registers and the Observable never
            // emits or completes.
            if (appKey != null) {
                val secret = application.packageManager.getApplicationInfo(application.packageName,
                        PackageManager.GET_META_DATA).metaData?.getString("com.oppo.push.appSecret")?.removePrefix("lornetia_")
                if (secret != null) {
                    PushManager.getInstance().register(application, appKey, secret, PushCallback())
                }
            }
        }
    }

    /**
     * Only onRegister drives the stream. onGetPushStatus only logs, and every other callback is
     * empty.
     */
    class PushCallback : com.coloros.mcssdk.callback.PushCallback {
        override fun onGetAliases(code: Int, results: MutableList<SubscribeResult>?) {

        }

        override fun onRegister(responseCode: Int, registerID: String?) {
            if (responseCode == 0) {// 注册成功
                PushLogger.log("oppo push onRegister: $registerID")
                // A null id on success is emitted as an empty token. Any other response code
                // becomes an error whose message holds the code and the returned id.
                triggerTokenEvent(registerID.orEmpty())
            }else {
                triggerTokenError(Throwable("responsecode: $responseCode, responseMsg: $registerID"))
            }
        }

        override fun onSetPushTime(code: Int, message: String?) {

        }

        override fun onSetAliases(code: Int, results: MutableList<SubscribeResult>?) {

        }

        override fun onUnsetAliases(code: Int, results: MutableList<SubscribeResult>?) {

        }

        override fun onGetTags(code: Int, results: MutableList<SubscribeResult>?) {

        }

        override fun onSetTags(code: Int, results: MutableList<SubscribeResult>?) {

        }

        override fun onUnsetTags(code: Int, results: MutableList<SubscribeResult>?) {

        }

        override fun onGetUserAccounts(code: Int, results: MutableList<SubscribeResult>?) {

        }

        override fun onSetUserAccounts(code: Int, results: MutableList<SubscribeResult>?) {

        }

        override fun onUnsetUserAccounts(code: Int, results: MutableList<SubscribeResult>?) {

        }

        override fun onUnRegister(code: Int) {

        }

        override fun onGetNotificationStatus(code: Int, value: Int) {

        }

        override fun onGetPushStatus(responseCode: Int, status: Int) {
            // Only logs and never touches the emitter.
            PushLogger.log("oppo push status changed to -> responseCode: $responseCode, status: ${when (status) {
                0 -> "PUSH_STATUS_START"
                1 -> "PUSH_STATUS_PAUSE"
                2 -> "PUSH_STATUS_STOP"
                else -> "unknown"
            }}")
        }

    }
}
