/*
 * Handles an init failure by printing the stack trace, logging the message and dumping the whole
 * accumulated log to logcat. It uploads that log when a token is already known.
 */
package lornetia.core

import android.app.Application
import android.util.Log
import com.youzan.mobile.push.remote.PushRemoteService
import io.reactivex.functions.Consumer

class InitErrorConsumer<T> constructor(
        private val application: Application) : Consumer<T> {
    override fun accept(t: T) {
        (t as Throwable).printStackTrace()
        PushLogger.log("error: ${t.message}")
        Log.i("LorneTia", "Lornetia init error, log is \n${PushLogger.getLog()}")
        val context = application.applicationContext
        PushManager2.currentToken?.let {
            PushRemoteService.updatelog(context, it)
        }
    }
}
