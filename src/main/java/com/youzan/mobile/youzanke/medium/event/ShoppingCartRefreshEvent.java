/*
 * Marker class without fields; its type alone asks for the refresh.
 */
package com.youzan.mobile.youzanke.medium.event;

public class ShoppingCartRefreshEvent {
    public ShoppingCartRefreshEvent() {
    }
}
