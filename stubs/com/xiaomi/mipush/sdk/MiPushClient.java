/*
 * Stand-in for Xiaomi MiPush's MiPushClient (MiPush SDK is not served). There is no MiPush
 * service on this host: registering yields no reg id.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }

    public static String getRegId(Context context) {
        return null;
    }
}
