/*
 * Gson response of ShopManageService.getTemplateList: response holds the Paginator and the page's
 * TemplateInfo entries, mapped from the items key.
 */
package com.youzan.mobile.youzanke.business.shopmanage.remote;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class ShopTemplateResponse extends BaseResponse {

    public Response response;

    @Keep
    public class Response {
        public Paginator paginator;

        @SerializedName("items")
        public List<TemplateInfo> items;
    }

}
