/*
 * Declares the Retrofit calls for the offline-log service, each returned as an RxJava 1 Observable
 * of a NetResponse wrapper, so no request is sent until a caller subscribes. Paths are relative
 * and resolve against the base URL of the Retrofit instance that creates the service. Every call
 * carries an access_token.
 */
package com.youzan.mobile.zanlog.upload.service;

import com.youzan.mobile.zanlog.upload.entity.NeedUploadResponse;
import com.youzan.mobile.zanlog.upload.response.NetResponse;

import java.util.Map;

import rx.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface OfflineLogService {

    @FormUrlEncoded
    @POST("app.offlinelog.info/1.0.0/update")
    Observable<NetResponse<Map<String, Object>>> uploadAppInfo(@Field("account") String account,
                                                         @Field("pushToken") String token,
                                                         @Field("bundleId") String bundleId,
                                                         @Field("os") String os,
                                                         @Field("osVersion") String osVersion,
                                                         @Field("appVersion") String appVersion,
                                                         @Field("deviceId") String deviceId,
                                                         @Field("deviceName") String deviceName,
                                                         @Field("access_token") String accessToken);

    @GET("app.offlinelog.fileqiniutoken/1.0.0/get")
    Observable<NetResponse<String>> getUploadToken(@Query("access_token") String accessToken);


    /**
     * Two overloads post to the same update path with a url. This one names the log by logId, and
     * the one below names it by deviceId and bundleId instead.
     */
    @FormUrlEncoded
    @POST("app.offlinelog.log/1.0.0/update")
    Observable<NetResponse<Map<String, Object>>> uploadLogUrl(@Field("url") String url,
                                                        @Field("logId") String logUid,
                                                        @Field("access_token") String accessToken);


    @FormUrlEncoded
    @POST("app.offlinelog.log/1.0.0/update")
    Observable<NetResponse<Map<String, Object>>> uploadLogUrl(@Field("url") String url,
                                                        @Field("deviceId") String deviceId,
                                                        @Field("bundleId") String bundleId,
                                                        @Field("access_token") String accessToken);

    /**
     * Query-string GET whose NeedUploadResponse tells whether an upload is wanted and carries a
     * logId.
     */
    @GET("app.offlinelog.log/1.0.0/needupload")
    Observable<NetResponse<NeedUploadResponse>> needUpload(@Query("bundleId") String bundleId,
                                                     @Query("deviceId") String deviceId,
                                                     @Query("access_token") String token);
}
