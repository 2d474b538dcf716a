/*
 * Marks init as finished, logs success and uploads the accumulated log when TokenUploader has
 * already stored a push token.
 */
package lornetia.core

import android.app.Application
import com.youzan.mobile.push.remote.PushRemoteService
import io.reactivex.functions.Consumer

class InitSuccessConsumer<T> constructor(
        private val application: Application) : Consumer<T> {
    override fun accept(t: T) {
        PushManager2.initInProgress = false
        PushLogger.log("lornetia init success")
        val context = application.applicationContext
        PushManager2.currentToken?.let {
            PushRemoteService.updatelog(context, it)
        }
    }

}
