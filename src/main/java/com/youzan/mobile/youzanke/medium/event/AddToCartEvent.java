/*
 * Carries one goods cover string, passed to the constructor and returned by getGoodsCover.
 */
package com.youzan.mobile.youzanke.medium.event;

public class AddToCartEvent {

    public String mGoodsCover;

    public AddToCartEvent(String goodsCover) {
        mGoodsCover = goodsCover;
    }

    public String getGoodsCover() {
        return mGoodsCover;
    }
}
