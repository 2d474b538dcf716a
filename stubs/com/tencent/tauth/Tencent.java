package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/* Stand-in for the Tencent QQ open SDK (com.tencent.tauth, not served): only the members the app calls. */
public class Tencent {

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Without the QQ SDK and app no share is delivered: the listener gets an error.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-6, "QQ SDK not available", appId));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-6, "QQ SDK not available", appId));
    }
}
