/*
 * Gson model of a login reply: the token payload arrives under data, next to the server's success
 * flag, numeric code and message.
 */
package com.youzan.mobile.youzanke.business.account;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.youzanke.business.account.entity.TokenEntity;

@Keep
public class LoginResponse extends BaseResponse {
    @SerializedName("data")
    public TokenEntity tokenEntity;
    public boolean success;
    public int code;
    public String message;
}
