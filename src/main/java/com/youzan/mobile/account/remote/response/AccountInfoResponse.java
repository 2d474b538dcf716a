/*
 * Gson maps the gateway JSON onto these fields: the account sits at response.account, and a failed
 * call fills the inherited error_response instead.
 */
package com.youzan.mobile.account.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.account.model.AccountInfoModel;

public class AccountInfoResponse extends BaseResponse {
    @SerializedName("response")
    public Response response;

    public static class Response {
        @SerializedName("account")
        public AccountInfoModel account;
    }
}
