/*
 * Process-wide static fields for SDK, package and version names, null until assigned.
 */
package com.youzan.spiderman.core;

public class AppInfo {
    public static String sdkVersion;
    public static String packageName;
    public static String versionName;
}
