/*
 * Payload-free marker class; its type is the whole message it carries.
 */
package com.youzan.mobile.youzanke.medium.event;

public class FinishAppEvent {
    public FinishAppEvent() {
    }
}
