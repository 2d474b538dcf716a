/*
 * Sends errors to logcat only while debugEnabled is true, else drops them.
 */
package com.youzan.spiderman.utils;

import android.util.Log;

public class Logger {
    public static boolean debugEnabled = false;

    public static void logError(String tag, Throwable err) {
        if (debugEnabled) {
            Log.e(tag, err.getMessage(), err);
        }
    }
}
