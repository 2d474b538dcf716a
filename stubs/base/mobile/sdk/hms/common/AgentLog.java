/*
 * Stand-in for Huawei HMSAgent (HMS SDK and its agent are not served; the app names the agent
 * under base.mobile.sdk.hms).
 */
package base.mobile.sdk.hms.common;

import android.util.Log;

public class AgentLog {
    public static void info(String msg) {
        Log.i("HMSAgent", msg);
    }

    public static void error(String msg) {
        Log.e("HMSAgent", msg);
    }
}
