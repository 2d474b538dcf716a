/*
 * Holds one report as a mutable value with chained setters: each setter returns this, so a report
 * is built in one expression such as new ReportRequest().setPackageId(7).setMessage(text). Fields
 * left unset keep Java defaults, 0 for the ints and null for the strings, and the getters return
 * every value as stored, with no checks.
 */
package com.youzan.apub.updatelib.model;

/**
 * One install/cancel report of an update package (youzan.hotfix.versioninfo report).
 */
public class ReportRequest {

    private int packageId;
    private String deviceToken;
    private int packageReportStatus;
    private String deviceType;
    private int systemVersion;
    /**
     * Free text held as given; it is not checked or encoded here.
     */
    private String message;
    private String sdkVersion;

    public ReportRequest setPackageId(int packageId) {
        this.packageId = packageId;
        return this;
    }

    public ReportRequest setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
        return this;
    }

    public ReportRequest setPackageReportStatus(int packageReportStatus) {
        this.packageReportStatus = packageReportStatus;
        return this;
    }

    public ReportRequest setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public ReportRequest setSystemVersion(int systemVersion) {
        this.systemVersion = systemVersion;
        return this;
    }

    public ReportRequest setMessage(String message) {
        this.message = message;
        return this;
    }

    public ReportRequest setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public int getPackageId() {
        return packageId;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public int getPackageReportStatus() {
        return packageReportStatus;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public int getSystemVersion() {
        return systemVersion;
    }

    public String getMessage() {
        return message;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }
}
