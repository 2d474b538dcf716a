/*
 * Holds an access token, an optional refresh token and the device time the object was built, and
 * answers two age checks against System.currentTimeMillis.
 */
package com.youzan.mobile.youzanke.business.account;

import androidx.annotation.Keep;

@Keep
public class AccountToken {

    public String accessToken;

    public String refreshToken;

    public long createTime;

    public long expiredIn;//the duration ：access_token, after seconds.

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * expiredIn counts seconds, so with 7200 the token expires 7,200,000 ms after createTime.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() > (createTime + expiredIn * 1000);
    }

    /**
     * True once more than 86,400,000 ms have passed since createTime, whatever expiredIn says.
     */
    public boolean needRefresh() {
        return System.currentTimeMillis() - createTime > 1000 * 60 * 60 * 24;// 精确到天
    }

    public AccountToken(String accessToken, long expiredIn) {
        this.accessToken = accessToken;
        this.expiredIn = expiredIn;
        this.createTime = System.currentTimeMillis();
    }

    public AccountToken(String accessToken, long expiredIn, String refreshToken) {
        this.accessToken = accessToken;
        this.expiredIn = expiredIn;
        this.refreshToken = refreshToken;
        this.createTime = System.currentTimeMillis();
    }

    /**
     * createTime stays 0 here, so both checks measure from the epoch until it is assigned.
     */
    public AccountToken() {

    }
}
