/*
 * Collects timestamped log lines in memory and mirrors each one to logcat under the "LorneTia"
 * tag, so the init consumers can dump or upload the whole history. enableListener routes the
 * internal library's warn, info, debug and verbose messages into the same buffer until
 * disableListener detaches it.
 */
package lornetia.core

import android.util.Log
import io.reactivex.Observable
import lornetia.common.log.InternalLog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object PushLogger {

    init {
        Observable.create<String> { emitter ->
            logEmitter = emitter
        }
    }

    /**
     * Grows with every log call until clearLog empties it; StringBuffer's synchronized methods
     * keep each append whole across threads.
     */
    private val logBuffer = StringBuffer()
    private var logEmitter: io.reactivex.Emitter<String>? = null

    fun clearLog() {
        logBuffer.delete(0, logBuffer.length)
    }

    fun getLog() : String {
        return logBuffer.toString()
    }

    fun enableListener() {
        InternalLog.listener = object : InternalLog.Listener {
            override fun logWarn(tag: String?, msg: String?) {
                log("$tag: $msg")
            }

            override fun logInfo(tag: String?, msg: String?) {
                log("$tag: $msg")
            }

            override fun logDebug(tag: String?, msg: String?) {
                log("$tag: $msg")
            }

            override fun logVerbose(tag: String?, msg: String?) {
                log("$tag: $msg")
            }
        }
    }

    fun disableListener() {
        InternalLog.listener = null
    }

    private val dateFormat = SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.CHINA)

    fun log(msg: String?) {
        if (msg == null) {
            return
        }

        // SimpleDateFormat is not thread-safe, so formatting locks the shared instance.
        val row = "${synchronized(dateFormat) { dateFormat.format(Date()) }}: ${msg}"

        Log.i("LorneTia", row)
        logBuffer.append("$row\n")
        logEmitter?.onNext(logBuffer.toString())

    }
}
