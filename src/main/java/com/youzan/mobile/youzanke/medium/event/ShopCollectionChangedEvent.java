/*
 * Mutable record of a goods id and a numeric type, with three constructors and matching setters;
 * type starts at 0, so the no-argument and id-only constructors leave it 0, and the no-argument
 * one also leaves goodsId at 0.
 */
package com.youzan.mobile.youzanke.medium.event;

import androidx.annotation.Keep;

/**
 * 商品收藏事件
 */
@Keep
public class ShopCollectionChangedEvent {

    public long goodsId;
    public long type = 0;

    public ShopCollectionChangedEvent() {

    }

    public long getGoodsId() {
        return goodsId;
    }

    public long getType() {
        return type;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public void setType(long type) {
        this.type = type;
    }

    public ShopCollectionChangedEvent(long goodsId, long type) {
        this.goodsId = goodsId;
        this.type = type;
    }

    public ShopCollectionChangedEvent(long goodsId) {
        this.goodsId = goodsId;
    }
}
