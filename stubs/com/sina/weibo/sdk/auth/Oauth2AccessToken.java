/*
 * Holds a Weibo OAuth result's uid, token, refresh token and expiry time in epoch milliseconds;
 * unlike Weibo's class, it has no isSessionValid check.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/* Stand-in for the Sina Weibo share SDK (not served): only the members the app calls. */
public class Oauth2AccessToken {

    private String uid = "";
    private String token = "";
    private String refreshToken = "";
    private long expiresTime;

    /**
     * Reads uid, access_token, refresh_token and expires_in (seconds from now) from an OAuth result.
     */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        accessToken.setUid(bundle.getString("uid", ""));
        accessToken.setToken(bundle.getString("access_token", ""));
        accessToken.setRefreshToken(bundle.getString("refresh_token", ""));
        String expiresIn = bundle.getString("expires_in");
        if (expiresIn != null && !expiresIn.isEmpty()) {
            accessToken.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
        }
        return accessToken;
    }

    public String getUid() { return uid; }

    public void setUid(String uid) { this.uid = uid; }

    public String getToken() { return token; }

    public void setToken(String token) { this.token = token; }

    public String getRefreshToken() { return refreshToken; }

    public void setRefreshToken(String refreshToken) { this.refreshToken = refreshToken; }

    public long getExpiresTime() { return expiresTime; }

    public void setExpiresTime(long expiresTime) { this.expiresTime = expiresTime; }
}
