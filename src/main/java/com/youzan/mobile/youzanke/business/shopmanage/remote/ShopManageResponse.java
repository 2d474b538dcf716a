/*
 * Gson response of ShopManageService.getRecommendList: response holds the Paginator and the
 * ShopManageInfo entries of the requested page.
 */
package com.youzan.mobile.youzanke.business.shopmanage.remote;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class ShopManageResponse extends BaseResponse {

    public Response response;

    @Keep
    public class Response {
        public Paginator paginator;

        @SerializedName("items")
        public List<ShopManageInfo> items;
    }

}
