/*
 * Writes analytics messages to logcat under one tag. Errors are written at once; debug messages
 * are written only while Analytics.debugLogEnabled is set, and are posted to the main thread.
 */
package analytics.tracking

import android.os.Handler
import android.os.Looper
import android.util.Log

class AnalyticsLog {
  companion object {
    fun logError(error: String?) {
      Log.e("yz_analytics", "${error ?: ""}")
    }
    
    class LogRunnable(private val tag: String?, private val msg: String?, ) : Runnable {
      override fun run() {
        // A non-null tag becomes a bracketed prefix; e.g. tag "db" with msg "open" logs "[db]
        // open".
        tag?.also {
          Log.d("yz_analytics", "${if (tag == null) "" else "[$tag] "}${msg ?: ""}")
        } ?: let {
          Log.d("yz_analytics", "${msg ?: ""}")
        }
      }
    }
    
    fun logDebug(tag: String?, msg: String?) {
      if (Analytics.debugLogEnabled) {
        Handler(Looper.getMainLooper()).post(LogRunnable(tag, msg))
      }
    }
  }
}
