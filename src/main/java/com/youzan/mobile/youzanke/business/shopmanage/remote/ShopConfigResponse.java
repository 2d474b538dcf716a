/*
 * Gson response of ShopManageService.getMine: an avatar and a title nested under the response
 * field.
 */
package com.youzan.mobile.youzanke.business.shopmanage.remote;

import androidx.annotation.Keep;

import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class ShopConfigResponse extends BaseResponse {

    public Response response;

    @Keep
    public static class Response {
        public String avatar;
        public String title;
    }

}
