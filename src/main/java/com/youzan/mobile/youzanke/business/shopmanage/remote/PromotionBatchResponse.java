/*
 * Gson response of both promotion calls in ShopManageService, carrying a long URL and a short URL
 * under response.
 */
package com.youzan.mobile.youzanke.business.shopmanage.remote;

import androidx.annotation.Keep;

import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class PromotionBatchResponse extends BaseResponse {
    public Response response;

    @Keep
    public class Response {
        public String longUrl;
        public String shortUrl;
    }
}
