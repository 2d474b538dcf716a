/*
 * Stand-in for Meizu Flyme push's PushManager (Meizu push SDK is not served). There is no Flyme
 * push service on this host: registering yields no push id.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {
    public static void register(Context context, String appId, String appKey) {
    }

    public static void unRegister(Context context, String appId, String appKey) {
    }

    public static String getPushId(Context context) {
        return null;
    }
}
