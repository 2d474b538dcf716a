package com.youzan.mobile.account.model;

import com.google.gson.annotations.SerializedName;

/**
 * A token grant from the SSO server; expiresIn is in seconds.
 */
public class SignInModel {
    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("expires_in")
    public long expiresIn;

    @SerializedName("refresh_token")
    public String refreshToken;

    @SerializedName("scope")
    public String scope;

    @SerializedName("session_id")
    public String sessionId;

    @SerializedName("token_type")
    public String tokenType;
}
