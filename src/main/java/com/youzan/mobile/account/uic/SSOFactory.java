/*
 * Creates Retrofit service proxies for the SSO base URL, building one shared Retrofit instance on
 * the first create call and reusing it on later calls.
 */
package com.youzan.mobile.account.uic;

import app.util.AppHelper;

import retrofit2.Retrofit;

public class SSOFactory {

    public static final String SSO_URL = "https://uic.youzan.com/sso/";

    public static Retrofit retrofit = null;

    public static <T> T create(Class<T> clazz) {
        if (retrofit == null) {
            retrofit = AppHelper.createRetrofit(SSO_URL);
        }
        return retrofit.create(clazz);
    }
}
