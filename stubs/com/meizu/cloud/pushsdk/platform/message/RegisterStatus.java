/*
 * Stand-in for Meizu Flyme push's RegisterStatus (Meizu push SDK is not served).
 */
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {
    private String pushId;

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }
}
