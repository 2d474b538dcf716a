/*
 * Carries a shopping cart item count given through the constructor.
 */
package com.youzan.mobile.youzanke.business.notification;

/**
 *  des: 购物车数字消息提醒
 */
public class CartNumNotification {

    public int cartNum = 0;

    public CartNumNotification(int cartNum) {
        this.cartNum = cartNum;
    }

}
