package com.taobao.weex.http;

import android.content.Context;

import java.util.Map;

/* Stand-in for the Weex SDK (com.taobao.weex, not served): only the members the app calls. */
public class WXHttpUtil {

    public static String assembleUserAgent(Context ctx, Map<String, String> config) {
        StringBuilder builder = new StringBuilder();
        builder.append(config.get("os")).append("/").append(config.get("osVersion"))
                .append(" Weex/").append(config.get("weexVersion"))
                .append(" ").append(config.get("deviceModel"));
        return builder.toString();
    }
}
