/*
 * Marker class without fields; receivers get nothing beyond the type itself.
 */
package com.youzan.mobile.youzanke.medium.event;

public class OrderNotificationUpdateEvent {
    public OrderNotificationUpdateEvent() {
    }
}
