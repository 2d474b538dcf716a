/*
 * Marker class with no state; its type alone carries the signal.
 */
package com.youzan.mobile.youzanke.medium.event;

public class NoBodySignChangedEvent {
    public NoBodySignChangedEvent() {
    }
}
