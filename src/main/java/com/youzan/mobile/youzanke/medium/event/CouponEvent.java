/*
 * Holds a Gson JsonObject of parameters in a public field set by the constructor.
 */
package com.youzan.mobile.youzanke.medium.event;

import com.google.gson.JsonObject;

public class CouponEvent {

    public JsonObject params;

    public CouponEvent(JsonObject params) {
        this.params = params;
    }
}
