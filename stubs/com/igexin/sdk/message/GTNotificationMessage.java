/*
 * Stand-in for Getui's GTNotificationMessage (Getui SDK is not served): a notification message.
 */
package com.igexin.sdk.message;

public class GTNotificationMessage {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
