/*
 * Stand-in for Getui's com.igexin.sdk.PushManager (Getui SDK is not served). There is no Getui
 * service on this host: the client id stays unknown until the SDK would report one.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userServiceClass) {
    }

    public void registerPushIntentService(Context context, Class<?> intentServiceClass) {
    }

    public String getClientid(Context context) {
        return null;
    }

    public void stopService(Context context) {
    }
}
