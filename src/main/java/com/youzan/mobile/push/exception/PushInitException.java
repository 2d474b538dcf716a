package com.youzan.mobile.push.exception;

/**
 * No push channel could be opened after the retries.
 */
public class PushInitException extends Exception {
    public PushInitException() {
        super("push init failed");
    }
}
