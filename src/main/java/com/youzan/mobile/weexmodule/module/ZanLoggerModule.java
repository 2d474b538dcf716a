/*
 * Weex module that writes script log messages to AppLogger at four levels. Each JS method passes
 * its level code to one shared log method, which tags the entry with the module class name and the
 * page URI.
 */
package com.youzan.mobile.weexmodule.module;

import app.util.AppHelper;
import app.core.base.log.AppLogger;
import com.taobao.weex.annotation.JSMethod;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.weex.bridge.JSCallback;
import com.youzan.weex.extend.module.ZWXModule;

public class ZanLoggerModule extends ZWXModule {
    /**
     * These level codes pick the AppLogger call inside log and are what each JS method passes.
     */
    public static final int LOG_E = 1;
    public static final int LOG_D = 2;
    public static final int LOG_I = 3;
    public static final int LOG_W = 4;

    /**
     * An empty message fails only when a callback exists; with no callback, the empty message is
     * still logged.
     */
    private void log(int level, String message, JSCallback callback) {
        if (TextUtils.isEmpty(message) && callback != null) {
            callback.invoke(AppHelper.failureResult("参数不能为空"));
            return;
        }

        // The tag is ZanLoggerModule_ followed by getUri(), so a null URI gives
        // ZanLoggerModule_null.
        String tag = String.format("%s_%s", ZanLoggerModule.class.getSimpleName(), getUri());
        switch (level) {
            case LOG_E:
                AppLogger.error(tag, message);
                break;
            case LOG_D:
                AppLogger.logger.debug(tag, message);
                break;
            // Info and warn go through the generic log call with an Android priority constant,
            // while error and debug use their own calls.
            case LOG_I:
                AppLogger.logger.log(Log.INFO, null, tag, message);
                break;
            case LOG_W:
                AppLogger.logger.log(Log.WARN, null, tag, message);
            default:
                break;
        }
        // Success is reported after the message is written, whatever the level.
        if (callback != null)
            callback.invoke(AppHelper.successResult(true));
    }

    @JSMethod
    public void e(String message, JSCallback callback) {
        log(LOG_E, message, callback);
    }

    @JSMethod
    public void i(String message, JSCallback callback) {
        log(LOG_I, message, callback);
    }

    @JSMethod
    public void w(String message, JSCallback callback) {
        log(LOG_W, message, callback);
    }

    @JSMethod
    public void d(String message, JSCallback callback) {
        log(LOG_D, message, callback);
    }
}
