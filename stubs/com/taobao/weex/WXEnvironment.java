/*
 * Reports a fixed SDK version and a four-key config; Weex's config also holds app and screen
 * values.
 */
package com.taobao.weex;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/* Stand-in for the Weex SDK (com.taobao.weex, not served): only the members the app calls. */
public class WXEnvironment {

    public static final String WXSDK_VERSION = "0.20.0";
    public static Application sApplication;

    public static boolean isApkDebugable() {
        return sApplication != null
                && (sApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static Map<String, String> getConfig() {
        Map<String, String> config = new HashMap<>();
        config.put("os", "android");
        config.put("osVersion", Build.VERSION.RELEASE);
        config.put("weexVersion", WXSDK_VERSION);
        config.put("deviceModel", Build.MODEL);
        return config;
    }
}
