/*
 * Picks which vendor push connection to open on this device, answers whether a given connection is
 * usable, and supplies the retry delay. selectConnection tests its conditions in a fixed priority
 * order and returns the first match, so Xiaomi is chosen whenever its app ID is set, whatever the
 * brand. The third-party Getui connection is the last fallback. PushManager2 calls
 * selectConnection, then isConnectionAvailable for both the chosen and the backup connection, and
 * getRetryInterval before each retry.
 */
package lornetia.core

import android.content.Context
import android.text.TextUtils
import com.meizu.cloud.pushsdk.util.MzSystemUtils
import com.vivo.push.PushClient
import com.youzan.mobile.push.connection.GetuiPushConnection
import com.youzan.mobile.push.connection.HuaweiPushConnection
import com.youzan.mobile.push.connection.MeizuPushConnection
import com.youzan.mobile.push.connection.PushConnection
import com.youzan.mobile.push.connection.VivoPushConnection
import com.youzan.mobile.push.connection.XiaomiPushConnection
import push.support.PushSupportChecker
import app.push.oppo.OppoPush
import lornetia.core.util.DeviceChecks
import java.util.concurrent.TimeUnit

open class ConnectionSelector : ConnectionStrategy {

    open fun selectConnection(context: Context): PushConnection {
        if (!TextUtils.isEmpty(DeviceChecks.XIAOMI_APP_ID)) {
            return XiaomiPushConnection
        } else if (DeviceChecks.isHuaweiDevice()) {
            return HuaweiPushConnection
        } else if (MzSystemUtils.isBrandMeizu(context)) {
            return MeizuPushConnection
        } else if (PushClient.getInstance(context).isSupport) {
            return VivoPushConnection
        } else if (PushSupportChecker.isSupported(context)) {
            return OppoPush
        }
        return GetuiPushConnection
    }

    /**
     * Xiaomi and Huawei repeat their selection checks here; Meizu, Vivo and Oppo always report
     * true.
     */
    open fun isConnectionAvailable(
            context: Context,
            connection: PushConnection
    ): Boolean {
        if (connection is XiaomiPushConnection) {
            return !TextUtils.isEmpty(DeviceChecks.XIAOMI_APP_ID)
        } else if (connection is HuaweiPushConnection) {
            return DeviceChecks.isHuaweiDevice()
        } else if (connection is MeizuPushConnection) {
            return true
        } else if (connection is VivoPushConnection) {
            return true
        } else if (connection is OppoPush) {
            return true
        } else if (connection is GetuiPushConnection) {
            // Getui is not reported as available
        }
        return false
    }

    open fun getRetryInterval(context: Context): Long {

        // Sixty seconds, which PushManager2 feeds to a timer measured in seconds.
        return TimeUnit.MINUTES.toSeconds(1)
    }

}
