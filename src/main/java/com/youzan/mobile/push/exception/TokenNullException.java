package com.youzan.mobile.push.exception;

/**
 * The push channel gave no token.
 */
public class TokenNullException extends Exception {
    public TokenNullException() {
        super("push token is null");
    }
}
