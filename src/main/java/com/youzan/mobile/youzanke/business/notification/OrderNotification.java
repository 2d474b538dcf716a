/*
 * Gson target for the order status counters fetched by getOrderNotification; each field binds to
 * the JSON key in its annotation, and a key missing from the response leaves the field at 0.
 */
package com.youzan.mobile.youzanke.business.notification;

import com.google.gson.annotations.SerializedName;

/**
 * des: 订单提醒接口接口返回参数
 */
public class OrderNotification {
    /**
     * closed : 0
     * totuan : 0
     * send : 0
     * paid : 0
     * sign : 0
     * cart_num : 0
     * topay : 0
     * tosend : 0
     * to_comment_num : 0
     */

    @SerializedName("closed")
    public int closed;
    /**
     * Bound by the annotation string, so renaming the field leaves the mapping intact.
     */
    @SerializedName("totuan")
    public int toTuan;
    @SerializedName("send")
    public int send;
    @SerializedName("paid")
    public int paid;
    @SerializedName("sign")
    public int sign;
    @SerializedName("cart_num")
    public int cartNum;
    @SerializedName("topay")
    public int toPay;
    @SerializedName("tosend")
    public int toSend;
    @SerializedName("to_comment_num")
    public int toComment;
}
