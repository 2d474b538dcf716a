package app.config.center

import android.text.TextUtils
import android.util.Log
import app.configcenter.constants.ConfigKeys
import rx.functions.Action1

object ErrorReporter : Action1<Throwable?> {
    override fun call(data: Throwable?) {
        val e = data
        if (e != null && !TextUtils.isEmpty(e.message)) {
            Log.e(ConfigKeys.getServiceName(), e.message)
        }
    }
}
