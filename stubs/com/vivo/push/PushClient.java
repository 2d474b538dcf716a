/*
 * Stand-in for Vivo push's PushClient (Vivo push SDK is not served). This host has no Vivo push
 * service, so push is reported as unsupported and no reg id is given.
 */
package com.vivo.push;

import android.content.Context;

public class PushClient {
    private static PushClient instance;

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public void initialize() {
    }

    public void checkManifest() {
    }

    public void turnOnPush(IPushActionListener listener) {
    }

    public void turnOffPush(IPushActionListener listener) {
    }

    public String getRegId() {
        return null;
    }

    public boolean isSupport() {
        return false;
    }
}
