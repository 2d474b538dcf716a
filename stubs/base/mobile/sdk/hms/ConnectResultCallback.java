/*
 * Stand-in for Huawei HMSAgent (HMS SDK and its agent are not served; the app names the agent
 * under base.mobile.sdk.hms). Hands a connect result to the handler.
 */
package base.mobile.sdk.hms;

import base.mobile.sdk.hms.common.handler.ConnectHandler;

public class ConnectResultCallback {
    public final ConnectHandler handler;

    public ConnectResultCallback(ConnectHandler handler) {
        this.handler = handler;
    }

    public void onResult(int rst) {
        if (handler != null) {
            handler.onConnectEnd(rst);
        }
    }
}
