package app.core.base.log;

import android.util.Log;

import app.logger.LoggerInitializer;

import com.youzan.mobile.zanloggercpp.NativeLogger;

/**
 * The app's log front: each line goes to logcat and, once the start has opened it, to the daily native log file
 * ({@link LoggerInitializer#instance}).
 */
public class AppLogger {

    public static final AppLogger logger = new AppLogger();

    public static void error(String tag, String message) {
        logger.log(Log.ERROR, null, tag, message);
    }

    public void debug(String tag, String message) {
        log(Log.DEBUG, null, tag, message);
    }

    public void log(int priority, Throwable throwable, String tag, String message) {
        String text = throwable == null ? message : message + '\n' + Log.getStackTraceString(throwable);
        Log.println(priority, tag, text);
        NativeLogger nativeLogger = LoggerInitializer.instance;
        if (nativeLogger != null) {
            nativeLogger.write(System.currentTimeMillis() + "," + priority + "," + tag + "," + text + "\n");
        }
    }
}
