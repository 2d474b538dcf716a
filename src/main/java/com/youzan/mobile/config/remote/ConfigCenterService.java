/*
 * Retrofit declarations for the remote config center. One form POST fetches the configs for a
 * config key, sending device and app details, the caller's local version id and an access token.
 * The other form-posts client credentials to the init-token path and returns an
 * AccessTokenResponse.
 */
package com.youzan.mobile.config.remote;

import rx.Observable;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ConfigCenterService{

    @FormUrlEncoded
    @POST("wsc.appconfigs/1.0.2/get")
    Observable<Response<ConfigResponse>> configs(@Field("sdkVersion") String sdkVersion, @Field("os") String os, @Field("mobile") String mobile, @Field("extras") String extras, @Field("version") String version, @Field("configKey") String configKey, @Field("localVersionId") int localVersionId, @Field("access_token") String access_token);

    @FormUrlEncoded
    @POST("open/initToken")
    Observable<Response<AccessTokenResponse>> getAccessToken(
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret);

}
