package lanvalio.lib.util;

import android.util.Log;

/**
 * Log of the hot-patch library.
 */
public class Logger {
    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
