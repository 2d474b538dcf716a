/*
 * Declares the Retrofit endpoints for the app's remote calls, and Retrofit generates the
 * implementation from these annotations. Every method except downloadFileWithDynamicUrlSync
 * returns an RxJava Observable of Response<ApiResponse<T>>, so subscribers get both the HTTP
 * response and the decoded body. The download method instead returns a Call whose result is the
 * raw ResponseBody.
 */
package com.youzan.mobile.youzanke.business.remote;

import app.remote.model.ApiResponse;

import com.google.gson.JsonObject;
import com.youzan.mobile.youzanke.business.setting.entity.InitConfig;
import com.youzan.mobile.youzanke.medium.base.entity.UpdateMsg;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface AppService {

    @GET("mars.version/1.0.0/getcurrent?from=android")
    Observable<Response<ApiResponse<UpdateMsg>>> getCurrentVersion(@Query("account_id") long shopId, @Query("version_name") String versionName);

    /**
     * Same path as the overload above but without account_id; both send the fixed from=android
     * query that is written into the path.
     */
    @GET("mars.version/1.0.0/getcurrent?from=android")
    Observable<Response<ApiResponse<UpdateMsg>>> getCurrentVersion(@Query("version_name") String versionName);

    @FormUrlEncoded
    @POST("weapp.spotlight.userinfo/1.0.0/record")
    Observable<Response<ApiResponse<Boolean>>> mergeNobodySign(@Field("nobody") String nobodySign);

    @FormUrlEncoded
    @POST("kdt.utility.url/1.0.0/toShort")
    Observable<Response<ApiResponse<JsonObject>>> getShortUrl(@Field("long_url") String longUrl);

    @GET("mars.prefetch/1.0.0/appcacheconfig")
    Observable<Response<ApiResponse<JsonObject>>> getSpiderCacheConfig(@Query("account_id") long shopId);

    @GET("mars.util/1.0.0/getinitinfo")
    Observable<Response<ApiResponse<InitConfig>>> getAppInitInfo(@Query("account_id") long shopId);

    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);

    @FormUrlEncoded
    @POST("weapp.spotlight.weappcode.new/1.0.0/get")
    Observable<Response<ApiResponse<String>>> getWeappCodeImg(@Field("width") String width, @Field("page") String page);
}
