/*
 * Process-wide static holder of the app key, null until assigned.
 */
package com.youzan.spiderman.core;

public class SpiderConfig {
    public static String appKey;
}
