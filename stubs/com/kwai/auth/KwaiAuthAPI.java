package com.kwai.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.kwai.auth.common.InternalResponse;

/*
 * Stand-in for the Kuaishou open-platform auth SDK (com.kwai.auth, not served): only the members the app calls.
 * It asks the Kuaishou app for an auth code; the Kuaishou app answers through the receiver in the request, and
 * the answer reaches the listener on the main thread. Without the Kuaishou app it answers not installed.
 */
public class KwaiAuthAPI {

    public static final String KWAI_PACKAGE = "com.smile.gifmaker";
    public static final String ACTION_AUTH = "com.kwai.auth.action.AUTH";
    public static final String EXTRA_RECEIVER = "kwai_auth_receiver";
    public static final String KEY_CODE = "code";
    public static final String KEY_ERROR_MSG = "error_msg";
    public static final int ERR_OK = 1;
    public static final int ERR_NOT_INSTALLED = -1005;

    private static final KwaiAuthAPI INSTANCE = new KwaiAuthAPI();

    public static KwaiAuthAPI getInstance() {
        return INSTANCE;
    }

    public void sendRoute(Activity activity, final ILoginListener listener) {
        Intent intent = new Intent(ACTION_AUTH).setPackage(KWAI_PACKAGE);
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            listener.onFailed(ERR_NOT_INSTALLED, "Kuaishou app not installed");
            return;
        }
        intent.putExtra(EXTRA_RECEIVER, new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle answer) {
                if (resultCode == ERR_OK) {
                    listener.onSuccess(new InternalResponse(answer.getString(KEY_CODE)));
                } else {
                    listener.onFailed(resultCode, answer.getString(KEY_ERROR_MSG));
                }
            }
        });
        activity.startActivity(intent);
    }
}
