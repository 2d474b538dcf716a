/*
 * Sends params as one encoded json query value; the returned Call runs only when executed or
 * enqueued.
 */
package com.youzan.mobile.zanlog.upload.service;

import com.youzan.mobile.zanlog.upload.response.NetResponse;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UploadInfoService {
    @GET("sz.oa.api.AppLogApi/1.0.0/upload")
    Call<NetResponse<Object>> uploadInfo(@Query("json") String params);
}
