/*
 * Stand-in for Huawei HMSAgent (HMS SDK and its agent are not served; the app names the agent
 * under base.mobile.sdk.hms). There are no HMS services on this host, so the request ends with
 * RESULT_UNAVAILABLE.
 */
package base.mobile.sdk.hms.push;

import base.mobile.sdk.hms.common.ApiClientManager;
import base.mobile.sdk.hms.push.handler.DeleteTokenHandler;

public class DeleteTokenRequest {
    public DeleteTokenHandler handler;
    public String token;

    public void execute() {
        if (handler != null) {
            handler.onResult(ApiClientManager.RESULT_UNAVAILABLE);
        }
    }
}
