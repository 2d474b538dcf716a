package app.push.oppo

import a.d.a.f.b_2
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import lornetia.core.DeviceInfo
import lornetia.core.PushLogger
import com.youzan.mobile.push.connection.PushConnection
import h.a.e_2
import h.a.o
import h.a.q
import h.a.r

/**
 * Singleton channel with a single emitter slot, so only the most recent open() subscription
 * receives the token or the error.
 */
object OppoPush : PushConnection() {

    const val PASSWAY = "oppo"

    override val passway: String
        get() = PASSWAY

    /**
     * Replaced on every subscribe and never cleared here; callback events go to the latest
     * subscriber and are dropped while this is null.
     */
    var emitter: e_2<DeviceInfo>? = null

    /**
     * Registration starts only when the returned observable is subscribed, not when open() is
     * called.
     */
    override fun open(application: Application, byNotification: Boolean): o<DeviceInfo> =
            o.create(OpenSubscriber(byNotification, application))

    override fun pausePush(context: Context) {
    }

    override fun resumePush(context: Context) {
    }

    override fun close(context: Context) {
        // When f is null or empty the whole body is skipped, so closing never throws in that case.
        if (!a.d.a.e_2.a.f.isNullOrEmpty()) {
            // unregister from the OPPO push service
            val manager = a.d.a.e_2.a
            if (manager.a_5 == null) {
                throw IllegalArgumentException("please call the register first!")
            }
            if (manager.f == null) {
                throw IllegalArgumentException("please call the register until get the registerID!")
            }
            manager.a(12290)
        }
    }

    /**
     * Logs before forwarding, so the failure is recorded even when no emitter is attached.
     */
    internal fun triggerTokenError(error: Throwable) {
        PushLogger.log("${OppoPush::class.java.simpleName}::triggerTokenError(): ${error.message}")
        emitter?.onError(error)
    }

    /**
     * Emits one DeviceInfo and then completes, so each subscription yields at most one token.
     */
    internal fun triggerTokenEvent(token: String) {
        emitter?.onNext(DeviceInfo(token, PASSWAY, initByNotification))
        emitter?.onComplete()
    }

    class OpenSubscriber(private val byNotification: Boolean, private val application: Application) : r<DeviceInfo> {
        override fun subscribe(emitter: q<DeviceInfo>) {
            OppoPush.emitter = emitter
            PushLogger.log("${OppoPush::class.java.simpleName}::open()")
            // Must be set before registration starts, because triggerTokenEvent reads it when the
            // callback fires.
            initByNotification = byNotification
            // Manifest values may carry a "lornetia_" prefix, which is stripped; for example
            // "lornetia_abc" becomes "abc". A value without the prefix is used unchanged.
            val appKey = application.packageManager.getApplicationInfo(application.packageName,
                    PackageManager.GET_META_DATA).metaData.getString("com.oppo.push.appKey").removePrefix("lornetia_")
            if (appKey != null) {
                val secret = application.packageManager.getApplicationInfo(application.packageName,
                        PackageManager.GET_META_DATA).metaData.getString("com.oppo.push.appSecret").removePrefix("lornetia_")
                if (secret != null) {
                    // The outcome arrives asynchronously in PushCallback, which drives the
                    // emitter.
                    a.d.a.e_2.a.a(application, appKey, secret, PushCallback())
                }
            }
        }
    }

    /**
     * Only the registration result and status callbacks act; every other override is left empty.
     */
    class PushCallback : b_2 {
        override fun a(code: Int, results: MutableList<a.d.a.g.e_2>?) {

        }

        override fun a(responseCode: Int, registerID: String?) {
            // Only code 0 counts as success. Any other code ends the stream with an error that
            // carries the code and the registerID text.
            if (responseCode == 0) {// 注册成功
                PushLogger.log("oppo push onRegister: $registerID")
                // A null registerID becomes "", so the emitted token is never null.
                triggerTokenEvent(registerID.orEmpty())
            }else {
                triggerTokenError(Throwable("responsecode: $responseCode, responseMsg: $registerID"))
            }
        }

        override fun b(code: Int, message: String?) {

        }

        override fun c(code: Int, results: MutableList<a.d.a.g.e_2>?) {

        }

        override fun f(code: Int, results: MutableList<a.d.a.g.e_2>?) {

        }

        override fun d(code: Int, results: MutableList<a.d.a.g.e_2>?) {

        }

        override fun e(code: Int, results: MutableList<a.d.a.g.e_2>?) {

        }

        override fun i(code: Int, results: MutableList<a.d.a.g.e_2>?) {

        }

        override fun g(code: Int, results: MutableList<a.d.a.g.e_2>?) {

        }

        override fun h(code: Int, results: MutableList<a.d.a.g.e_2>?) {

        }

        override fun b(code: Int, results: MutableList<a.d.a.g.e_2>?) {

        }

        override fun a(code: Int) {

        }

        override fun a(code: Int, value: Int) {

        }

        /**
         * Log only. Status values outside 0..2 are shown as "unknown".
         */
        override fun b(responseCode: Int, status: Int) {
            PushLogger.log("oppo push status changed to -> responseCode: $responseCode, status: ${when (status) {
                0 -> "PUSH_STATUS_START"
                1 -> "PUSH_STATUS_PAUSE"
                2 -> "PUSH_STATUS_STOP"
                else -> "unknown"
            }}")
        }

    }
}
