/*
 * Carries a callback string given at construction, returned unchanged by getCallback.
 */
package com.youzan.mobile.youzanke.medium.event;

public class WXAppPayEvent {

    public String callback;

    public WXAppPayEvent(String callback) {
        super();
        this.callback = callback;
    }

    public String getCallback() {
        return callback;
    }
}
