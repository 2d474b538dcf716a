/*
 * Wraps one integer result code, read back through getReusltCode().
 */
package com.youzan.mobile.youzanke.medium.event;

public class WXAppPayResultEvent {

    public int code;

    public WXAppPayResultEvent(int code) {
        this.code = code;
    }

    public int getReusltCode() {
        return code;
    }
}
