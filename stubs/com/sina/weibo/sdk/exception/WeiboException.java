package com.sina.weibo.sdk.exception;

/* Stand-in for the Sina Weibo share SDK (not served): only the members the app calls. */
public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
