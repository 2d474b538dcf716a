/*
 * Gson model of the data payload in LoginResponse: tokens with their type and lifetime, plus
 * loginToken, mobile and sessionId.
 */
package com.youzan.mobile.youzanke.business.account.entity;

import androidx.annotation.Keep;

@Keep
public class TokenEntity {
    public String accessToken;
    public String refreshToken;
    public String tokenType;
    public long expiresIn;
    public String loginToken;
    public String mobile;
    public String sessionId;
}
