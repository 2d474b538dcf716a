/*
 * Marker with no payload; the new cart count is not carried here.
 */
package com.youzan.mobile.youzanke.medium.event;

/**
 * 购物车数量变更
 */
public class CartNumChangedEvent {
    public CartNumChangedEvent() {
    }
}
