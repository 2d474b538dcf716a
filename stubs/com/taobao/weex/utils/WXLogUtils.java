package com.taobao.weex.utils;

import android.util.Log;

/* Stand-in for the Weex SDK (com.taobao.weex, not served): only the members the app calls. */
public class WXLogUtils {

    private static final String TAG = "weex";
    private static LogWatcher sLogWatcher;

    public interface LogWatcher {
        void onLog(String level, String tag, String msg);
    }

    public static void setLogWatcher(LogWatcher watcher) {
        sLogWatcher = watcher;
    }

    private static void log(String level, String tag, String msg) {
        if (sLogWatcher != null) {
            sLogWatcher.onLog(level, tag, msg);
        }
    }

    /**
     * Logs every message, unlike Weex, which logs and notifies the watcher only in debuggable
     * apps.
     */
    public static void d(String msg) {
        Log.d(TAG, msg);
        log("debug", TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
        log("warn", TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
        log("error", TAG, msg);
    }

    public static void eTag(String tag, Throwable e) {
        String msg = Log.getStackTraceString(e);
        Log.e(tag, msg);
        log("error", tag, msg);
    }
}
