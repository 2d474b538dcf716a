/*
 * Stand-in for Huawei HMSAgent (HMS SDK and its agent are not served; the app names the agent
 * under base.mobile.sdk.hms). There are no HMS services on this host, so a connect ends with
 * RESULT_UNAVAILABLE.
 */
package base.mobile.sdk.hms.common;

import android.app.Application;

import base.mobile.sdk.hms.ConnectResultCallback;

public class ApiClientManager {
    public static final int RESULT_UNAVAILABLE = -1005;

    public static final ApiClientManager instance = new ApiClientManager();

    public Application application;

    public void init(Application application) {
        this.application = application;
    }

    public void connect(ConnectResultCallback callback, boolean allowResolve) {
        callback.onResult(RESULT_UNAVAILABLE);
    }

    public void release() {
        application = null;
    }
}
