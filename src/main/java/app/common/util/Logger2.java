/*
 * Writes to Android Log only while debugEnabled is set. Each tag is decorated with the time, the
 * thread name and the caller's tag. Messages go through formatMessage, which keeps a bad format
 * string from throwing. Every log method returns Log's result, or 0 when logging is disabled.
 */
package app.common.util;

import android.util.Log;

import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * App logger
 */
public class Logger2 {
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
     */
    public static final ThreadLocal<SimpleDateFormat> timeFormatter = new ThreadLocal() {
        @Override
        public Object initialValue() {
            return new SimpleDateFormat("HH:mm:ss.SSS");
        }
    };

    /**
     * Starts as false, so nothing is logged until it is set.
     */
    public static boolean debugEnabled;

    /**
     * Decorate
     */
    public static String decorateTag(String tag) {
        // For tag Net on thread main, the fixed prefix is followed by the time such as
        // 12:03:04.567, then (main), then Net, all separated by colons.
        return String.format(":Porval:%s:(%s):%s:",
                timeFormatter.get().format(new Date(System.currentTimeMillis())),
                Thread.currentThread().getName(),
                tag);
    }

    public static String formatMessage(String format, Object... args) {
        // Without args the text is returned untouched, so a literal % in a plain message never
        // reaches String.format.
        if (args == null || args.length == 0) {
            return format;
        }

        try {
            return String.format(format, args);
        } catch (Throwable e) {
            // When formatting fails, for example "n=%d" with "x", the result is "n=%d, x" followed
            // by a newline and the exception's stack trace.
            StringBuilder sb = new StringBuilder(format);
            for (Object o : args) {
                sb.append(", ").append(o);
            }
            format = sb.append("\n").append(Log.getStackTraceString(e)).toString();
        }
        return format;
    }

    public static int logVerbose(String tag, String message, Object... args) {
        return debugEnabled ? Log.v(decorateTag(tag), formatMessage(message, args)) : 0;
    }


    public static int logDebug(String tag, String message, Object... args) {
        return debugEnabled ? Log.d(decorateTag(tag), formatMessage(message, args)) : 0;
    }

    public static int logInfo(String tag, String message, Object... args) {
        return debugEnabled ? Log.i(decorateTag(tag), formatMessage(message, args)) : 0;
    }

    public static int logError(String tag, String message, Object... args) {
        return debugEnabled ? Log.e(decorateTag(tag), formatMessage(message, args)) : 0;
    }

    public static int logException(String tag, Throwable exception) {
        // Logs only the stack trace text, with no separate message.
        return debugEnabled ? Log.e(decorateTag(tag), Log.getStackTraceString(exception)) : 0;
    }

    public static int logExceptionWithMessage(String tag, Throwable exception, String message, Object... args) {
        return debugEnabled ? Log.e(decorateTag(tag),
                formatMessage(message, args) + "\n" + Log.getStackTraceString(exception)) : 0;
    }
}
