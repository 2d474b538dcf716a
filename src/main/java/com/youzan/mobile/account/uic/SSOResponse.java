package com.youzan.mobile.account.uic;

import com.google.gson.annotations.SerializedName;

/**
 * The SSO server's envelope: code 0 with data on success; on failure data is absent.
 */
public class SSOResponse<T> {
    @SerializedName("code")
    public int code;

    @SerializedName("errMessage")
    public String errMessage;

    @SerializedName("data")
    public T data;
}
