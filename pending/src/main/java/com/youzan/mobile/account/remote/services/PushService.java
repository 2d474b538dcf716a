package com.youzan.mobile.account.remote.services;

import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;

import java.util.Map;

import l.e_2;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Both calls are GET. set passes its values in the query string; delete sends none.
 */
public interface PushService {
    /**
     * 设置应用活跃状态
     **/
    @GET("kdtpartner.app.active/1.0.0/set")
    e_2<Response<SuccessOrNotResponse>> set(@QueryMap Map<String, String> params);

    /**
     * 删除应用活跃状态
     **/
    @GET("kdtpartner.app.active/1.0.0/delete")
    e_2<Response<SuccessOrNotResponse>> delete();
}
