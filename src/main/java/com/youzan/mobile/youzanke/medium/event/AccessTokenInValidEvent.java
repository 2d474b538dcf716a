/*
 * Marker type with no fields; only its class carries any meaning.
 */
package com.youzan.mobile.youzanke.medium.event;

public class AccessTokenInValidEvent {
    public AccessTokenInValidEvent() {
    }
}
