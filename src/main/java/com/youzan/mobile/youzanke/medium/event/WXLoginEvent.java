/*
 * Holds a single code string from the constructor, exposed by getCode.
 */
package com.youzan.mobile.youzanke.medium.event;

public class WXLoginEvent {
    public String code;

    public WXLoginEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
