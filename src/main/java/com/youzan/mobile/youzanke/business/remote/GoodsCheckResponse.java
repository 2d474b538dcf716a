/*
 * Response body for the goods check call, with its payload in the public response field; the
 * nested payload class declares no fields.
 */
package com.youzan.mobile.youzanke.business.remote;

import androidx.annotation.Keep;

@Keep
public class GoodsCheckResponse {
    public static final int REC_TYPE_ALL = 1;
    public static final int REC_TYPE_SHOP = 2;

    public GoodsCheckPayload response;

    public class GoodsCheckPayload {
    }
}
