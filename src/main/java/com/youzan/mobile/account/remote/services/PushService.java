/*
 * Retrofit declarations that set the app's active status on the server using query parameters, or
 * delete it, each returning the raw Response wrapped in an Observable.
 */
package com.youzan.mobile.account.remote.services;

import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;

import java.util.Map;

import rx.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface PushService {
    /**
     * 设置应用活跃状态
     **/
    @GET("kdtpartner.app.active/1.0.0/set")
    Observable<Response<SuccessOrNotResponse>> set(@QueryMap Map<String, String> params);

    /**
     * 删除应用活跃状态
     **/
    @GET("kdtpartner.app.active/1.0.0/delete")
    Observable<Response<SuccessOrNotResponse>> delete();
}
