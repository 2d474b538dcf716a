/*
 * Gson target for sign-up: response.admin_id is a boxed Long, so a missing id stays null rather
 * than 0.
 */
package com.youzan.mobile.account.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class SignUpResponse extends BaseResponse {
    @SerializedName("response")
    public Response response;

    public static class Response {
        @SerializedName("admin_id")
        public Long adminId;
    }
}
