package com.youzan.mobile.youzanke.medium.browser.utils;

public class UrlUtils {

    /**
     * Whether the url is a kdtunion page, which asks the app for the user info.
     */
    public static boolean isKdtUnion(String url) {
        return url != null && url.contains("kdtunion");
    }
}
