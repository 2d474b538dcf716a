/*
 * Gson model of a user-lookup reply; the server's account object sits under response and is read
 * into a User.
 */
package com.youzan.mobile.youzanke.business.account;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class AccountResponse extends BaseResponse {

    public Response response;

    @Keep
    public class Response {

        @SerializedName("account")
        public User user;

    }
}
