/*
 * Logs errors from the access-token request in ConfigCenter.onEnterForeground under the
 * service-name tag, and skips null errors and empty messages.
 */
package app.config.center

import android.text.TextUtils
import android.util.Log
import app.configcenter.constants.ConfigKeys
import rx.functions.Action1

object FallbackErrorReporter : Action1<Throwable?> {
    override fun call(e: Throwable?) {
        if (e != null && !TextUtils.isEmpty(e.message)) {
            Log.e(ConfigKeys.getServiceName(), e.message)
        }
    }
}
