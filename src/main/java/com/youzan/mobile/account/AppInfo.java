package com.youzan.mobile.account;

/**
 * The device facts sent with account requests.
 */
public class AppInfo {
    public String deviceId;
    public String deviceType;

    public AppInfo(String deviceId, String deviceType) {
        this.deviceId = deviceId;
        this.deviceType = deviceType;
    }
}
