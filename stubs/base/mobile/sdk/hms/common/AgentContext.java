/*
 * Stand-in for Huawei HMSAgent (HMS SDK and its agent are not served; the app names the agent
 * under base.mobile.sdk.hms). Keeps the application and current activity.
 */
package base.mobile.sdk.hms.common;

import android.app.Activity;
import android.app.Application;

public class AgentContext {
    public static final AgentContext instance = new AgentContext();

    public Application application;
    public Activity activity;

    public void init(Application application, Activity activity) {
        this.application = application;
        this.activity = activity;
    }

    public void release() {
        application = null;
        activity = null;
    }
}
