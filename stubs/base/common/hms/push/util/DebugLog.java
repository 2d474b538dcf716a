/*
 * Stand-in for Huawei HMSAgent (HMS SDK and its agent are not served; the app names the agent
 * under base.mobile.sdk.hms). Push switch and log helpers of the agent.
 */
package base.common.hms.push.util;

import base.mobile.sdk.hms.common.AgentLog;
import base.mobile.sdk.hms.common.ApiClientManager;
import base.mobile.sdk.hms.push.handler.PushSwitchHandler;

public class DebugLog {
    public static void setPushEnabled(boolean enabled, PushSwitchHandler handler) {
        if (handler != null) {
            handler.onResult(ApiClientManager.RESULT_UNAVAILABLE);
        }
    }

    public static String describe(Object object) {
        return object == null ? "null" : object.getClass().getSimpleName() + "@" + Integer.toHexString(object.hashCode());
    }

    public static void onTokenDeleted() {
        AgentLog.info("token deleted");
    }
}
