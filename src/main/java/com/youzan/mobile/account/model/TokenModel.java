package com.youzan.mobile.account.model;

import com.google.gson.annotations.SerializedName;

/**
 * An anonymous (not signed-in) access token.
 */
public class TokenModel {
    @SerializedName("access_token")
    public String accessToken;
}
