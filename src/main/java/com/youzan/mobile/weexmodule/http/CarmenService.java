/*
 * Retrofit interface for gateway calls where the caller supplies the whole relative path, and each
 * reply comes as an HTTP Response inside an RxJava Observable.
 */
package com.youzan.mobile.weexmodule.http;

import app.remote.model.ApiResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface CarmenService {
    /**
     * encoded = true inserts the path as given, so its slashes are not escaped, and params become
     * query string entries.
     */
    @GET("{path}")
    Observable<Response<ApiResponse<Object>>> get(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String, Object> params
    );

    /**
     * Params here are sent as a form-encoded body instead of a query string.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<Response<ApiResponse<Object>>> post(
            @Path(value = "path", encoded = true) String path,
            @FieldMap Map<String, Object> params
    );
}
