/*
 * Stand-in for OPPO (HeyTap) push's SubscribeResult (OPPO push SDK is not served).
 */
package com.coloros.mcssdk.mode;

public class SubscribeResult {
    private String content;

    public String getContent() {
        return content;
    }
}
