/*
 * Holds the payload of OfflineLogService.needUpload: whether an upload is wanted, the log id, and
 * the bundle, device and param values, each with a plain getter and setter. @Keep stops code
 * shrinking from removing or renaming the members, so their names survive into the built app.
 */
package com.youzan.mobile.zanlog.upload.entity;

import androidx.annotation.Keep;

@Keep
public class NeedUploadResponse {

    public String   bundleId;
    public int      logId;
    public boolean needUpload;
    public String   deviceId;
    public String   param;

    public String getBundleId() {
        return bundleId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getLogId() {
        return logId;
    }

    public String getParam() {
        return param;
    }

    public boolean isNeedUpload() {
        return needUpload;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLogId(int logId) {
        this.logId = logId;
    }

    public void setNeedUpload(boolean needUpload) {
        this.needUpload = needUpload;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
