/*
 * Holds device and app descriptors as strings and turns them into a flat JSON object under short
 * keys. The constructor takes fourteen arguments but keeps only nine; the five parameters named
 * ignored are dropped, so callers must keep the positional order or values land in the wrong
 * field.
 */
package app.stats.device;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    public String appVersion;
    public String os;
    public String osVersion;
    public String softwareVersion;
    public String screenHeight;
    public String deviceType;
    public String androidId;
    public String deviceId;
    public String visitorId;

    public DeviceInfo(String appVersion, String os, String osVersion, String softwareVersion, String screenHeight, String deviceType, String ignored, String androidId, String deviceId, String visitorId,
            String ignored1, String ignored2, String ignored3, String ignored4) {
        this.appVersion = appVersion;
        this.os = os;
        this.osVersion = osVersion;
        this.softwareVersion = softwareVersion;
        this.screenHeight = screenHeight;
        this.deviceType = deviceType;
        this.androidId = androidId;
        this.deviceId = deviceId;
        this.visitorId = visitorId;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            // JSONObject.put with a null value removes the key instead of storing null, so unset
            // fields are simply absent from the output.
            json.put("av", this.appVersion);
            json.put("os", this.os);
            json.put("osv", this.osVersion);
            json.put("sw", this.softwareVersion);
            json.put("sh", this.screenHeight);
            json.put("dt", this.deviceType);
            json.put("aid", this.androidId);
            json.put("udid", this.deviceId);
            json.put("vid", this.visitorId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
