/*
 * Marker class without fields; the updated user is not carried here.
 */
package com.youzan.mobile.youzanke.medium.event;

public class UserUpdatedEvent {
    public UserUpdatedEvent() {
    }
}
