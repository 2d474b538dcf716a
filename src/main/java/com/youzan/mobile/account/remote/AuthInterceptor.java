/*
 * OkHttp interceptor that adds a current access token to requests whose path contains an
 * oauthentry segment. intercept decides whether a token is needed and calls getToken. If the
 * stored token is within an hour of expiry, tryToRefreshToken blocks the calling thread until
 * refreshToken's SSO call completes or fails. A successful refresh replaces everything in
 * AccountStore with the new sign-in data, so the token read afterwards comes from that store.
 */
package com.youzan.mobile.account.remote;

import java.util.Collections;
import java.util.HashMap;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.model.SignInModel;
import com.youzan.mobile.account.remote.services.UICTransformer;
import com.youzan.mobile.account.uic.SSOFactory;
import com.youzan.mobile.account.uic.SsoTokenService;
import com.youzan.mobile.security.ZanSecurity;

import java.io.IOException;
import java.util.Map;

import rx.Completable;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {

    public static final String PARAM_ACCESS_TOKEN = "access_token";

    public AccountStore accountStore;
    public SsoTokenService accountSSOService;
    public String         deviceId;
    public Context        context;

    /**
     * Monitor the requesting thread waits on during a refresh; both refresh callbacks call
     * notifyAll on it.
     */
    public final Object refreshTokenLock = new Object();


    public AuthInterceptor(Context context, String deviceId, final AccountStore accountStore) {
        this.accountStore = accountStore;
        this.deviceId = deviceId;
        this.context = context;
    }

    /**
     * Synchronized on the interceptor, so concurrent requests refresh one at a time; a failed
     * refresh still returns whatever token the store holds.
     */
    private synchronized String getToken() {
        if (!isTokenValid()) {
            tryToRefreshToken();
        }
        return accountStore.token();
    }

    /**
     * Example: with a 24-hour expiresIn, the token counts as valid for 23 hours after it was
     * saved.
     */
    private boolean isTokenValid() {
        return System.currentTimeMillis() - accountStore.tokenSaveTimeMillis() <
                accountStore.expiresInMillis() - 60 * 60 * 1000L;//expired if has an hour to expire
    }

    private void tryToRefreshToken() {
        // The subscription is made while holding the lock, and wait() releases it so a callback on
        // another thread can acquire it and notifyAll.
        synchronized (refreshTokenLock) {
            //wake up waiting threads once the refresh finishes or fails
            refreshToken().subscribe(()->{
                synchronized (refreshTokenLock) {
                    refreshTokenLock.notifyAll();
                }  
            }, throwable -> {
                synchronized (refreshTokenLock) {
                    refreshTokenLock.notifyAll();
                }  
            });
            try {
                refreshTokenLock.wait();  
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        // only oauthentry requests carry the access token
        final boolean needsToken = url.pathSegments().contains("oauthentry");
        if(!needsToken ){
            return chain.proceed(request);
        }

        final boolean hasAccessToken = !TextUtils.isEmpty(accountStore.token());
        final boolean hasRefreshToken = !TextUtils.isEmpty(accountStore.refreshToken());
        // With neither token stored there is nothing to attach or refresh, so the request goes
        // through unchanged.
        if (!hasAccessToken && !hasRefreshToken){
            return chain.proceed(chain.request());
        }
        HttpUrl.Builder urlBuilder = url.newBuilder();
        final String token = getToken();
        // Any access_token already in the URL is removed first so the request carries exactly one,
        // the current value.
        urlBuilder.removeAllQueryParameters(PARAM_ACCESS_TOKEN);
        url = urlBuilder.build();
        urlBuilder = url.newBuilder();
        url = urlBuilder.addQueryParameter(PARAM_ACCESS_TOKEN, token)
                .build();
        request = request.newBuilder().
                url(url).build();
        return chain.proceed(request);
    }

    /**
     * Builds a refresh_token grant from the client credentials, stored refresh token, session id
     * and device id; the SSO service is created lazily on first use.
     */
    public Completable refreshToken() {
        if (accountSSOService == null) {
            accountSSOService = SSOFactory.create(SsoTokenService.class);
        }
        Map<String, String> map = new HashMap<>(Collections.singletonMap("grant_type", "refresh_token"));
        map.put("client_id", ZanSecurity.getGroupSecString("CLIENT_ID"));
        map.put("client_secret", ZanSecurity.getGroupSecString("CLIENT_SECRET"));
        map.put("refresh_token", accountStore.refreshToken());
        map.put("session_id", accountStore.sessionId());
        map.put("device_id", deviceId);
        return accountSSOService.refreshToken(map).compose(new UICTransformer<SignInModel>(context)).doOnNext(
                signInModel -> {
                    // The store is cleared before saving so no field from the previous sign-in
                    // survives next to the new tokens.
                    accountStore.clearAll();
                    accountStore.save(signInModel);
                }).toCompletable();
        
    }

}
