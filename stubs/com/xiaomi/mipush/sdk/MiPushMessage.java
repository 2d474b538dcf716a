/*
 * Stand-in for Xiaomi MiPush's MiPushMessage (MiPush SDK is not served).
 */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
