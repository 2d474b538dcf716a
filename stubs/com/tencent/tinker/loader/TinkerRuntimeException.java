/*
 * Stand-in for Tinker's TinkerRuntimeException (Tinker is not served).
 */
package com.tencent.tinker.loader;

public class TinkerRuntimeException extends RuntimeException {
    public TinkerRuntimeException(String message) {
        super(message);
    }
}
