package com.taobao.weex.common;

/* Stand-in for the Weex SDK (com.taobao.weex, not served): only the members the app calls. */
public class WXException extends Exception {

    public WXException(String message) {
        super(message);
    }
}
