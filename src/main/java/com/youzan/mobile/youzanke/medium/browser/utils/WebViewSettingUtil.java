package com.youzan.mobile.youzanke.medium.browser.utils;

import app.business.UserManager;
import app.common.util.PrefsStore;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.tencent.smtt.sdk.WebSettings;
import com.youzan.mobile.youzanke.YouZanKeAppLike;

/**
 * Settings of the app's web views. The user agent is the web view's own one followed by the app's package
 * name, its version and the login state ("login/1" or "login/0"), so pages can tell the app and whether the
 * user is logged in; it is switched on login and logout.
 */
public class WebViewSettingUtil {

    /** Written by the debug settings; true loads every page without the cache. */
    public static final String PREF_KEY_WEB_VIEW_NO_CACHE = "pref_key_web_view_no_cache";

    public static String sDefaultUserAgent;

    public static void initWebSetting(Context context, WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(PrefsStore.DEFAULT.getBoolean(PREF_KEY_WEB_VIEW_NO_CACHE, false)
                ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
        if (sDefaultUserAgent == null) {
            sDefaultUserAgent = settings.getUserAgentString();
        }
        switchWebSettingUa(settings);
    }

    public static void switchWebSettingUa(WebSettings settings) {
        settings.setUserAgentString(getWebViewUASetting());
    }

    public static String getWebViewUASetting() {
        String userAgent = sDefaultUserAgent != null ? sDefaultUserAgent : System.getProperty("http.agent");
        Context app = YouZanKeAppLike.app();
        String versionName = "";
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            // the version stays empty
        }
        return String.format("%s %s/%s login/%s", userAgent, app.getPackageName(), versionName,
                UserManager.isLoggedIn() ? "1" : "0");
    }
}
