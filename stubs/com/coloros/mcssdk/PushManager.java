/*
 * Stand-in for OPPO (HeyTap) push's com.coloros.mcssdk.PushManager (OPPO push SDK is not served).
 * This host has no OPPO push service: register keeps the callback but no register id ever comes.
 */
package com.coloros.mcssdk;

import android.content.Context;

import com.coloros.mcssdk.callback.PushCallback;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private String registerID;
    private PushCallback pushCallback;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        this.context = context.getApplicationContext();
        this.pushCallback = callback;
    }

    public String getRegisterID() {
        return registerID;
    }

    public void unRegister() {
        if (context == null) {
            throw new IllegalArgumentException("please call the register first!");
        }
        if (registerID == null) {
            throw new IllegalArgumentException("please call the register until get the registerID!");
        }
        registerID = null;
        if (pushCallback != null) {
            pushCallback.onUnRegister(0);
        }
    }
}
