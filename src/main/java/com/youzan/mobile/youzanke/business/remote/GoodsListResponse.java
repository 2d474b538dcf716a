/*
 * Response body for goods list calls. getMaxId returns the constant 0, whatever the payload holds.
 */
package com.youzan.mobile.youzanke.business.remote;

import androidx.annotation.Keep;

import com.youzan.mobile.youzanke.medium.http.MaxIdResponse;

@Keep
public class GoodsListResponse extends MaxIdResponse {

    public GoodsListPayload response;

    @Override
    public long getMaxId() {
        return 0;
    }

    public class GoodsListPayload {
    }
}
