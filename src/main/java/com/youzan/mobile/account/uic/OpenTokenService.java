/*
 * Retrofit call that form-posts a client id and secret to the init-token path and emits the whole
 * HTTP response through an RxJava Observable.
 */
package com.youzan.mobile.account.uic;

import rx.Observable;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface OpenTokenService {

    @FormUrlEncoded
    @POST("/sso/open/initToken")
    Observable<Response<String>> fetchInitToken(
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret);
}
