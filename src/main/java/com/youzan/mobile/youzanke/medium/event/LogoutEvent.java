/*
 * Marker class with no fields or arguments; only its type matters.
 */
package com.youzan.mobile.youzanke.medium.event;

public class LogoutEvent {
    public LogoutEvent() {
    }
}
