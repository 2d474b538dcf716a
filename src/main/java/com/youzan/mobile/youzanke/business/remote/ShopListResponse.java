/*
 * Response body for shop list calls. getMaxId returns the constant -1, unlike GoodsListResponse,
 * which returns 0.
 */
package com.youzan.mobile.youzanke.business.remote;

import androidx.annotation.Keep;

import com.youzan.mobile.youzanke.medium.http.MaxIdResponse;

@Keep
public class ShopListResponse extends MaxIdResponse {

    public ShopListPayload response;

    @Override
    public long getMaxId() {
        return -1;
    }

    public class ShopListPayload {
    }
}
