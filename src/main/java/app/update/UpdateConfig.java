/*
 * Holds mutable settings shared by the update components: the application, extra request headers,
 * the installed version name and the device token sent with reports.
 */
package app.update;

import android.app.Application;

import java.util.HashMap;
import java.util.UUID;

public class UpdateConfig {

    public Application application;
    public HashMap<String, String> headers = new HashMap<>();
    public String versionName;
    public UUID deviceToken;

    public void setAppName(String appName) {
    }

    public void setAppId(String appId) {
    }

    public void setPackageName(String packageName) {
    }

}
