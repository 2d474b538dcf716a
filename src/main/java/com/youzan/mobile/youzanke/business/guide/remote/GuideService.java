/*
 * Declares one Retrofit GET endpoint for guide entries. Every map entry is sent as a query
 * parameter, and the raw response comes back through an RxJava Observable.
 */
package com.youzan.mobile.youzanke.business.guide.remote;

import com.youzan.mobile.youzanke.business.guide.response.GuideAppResponse;

import java.util.HashMap;

import rx.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface GuideService {
    @GET("mars.app/1.0.0/indexpage")
    Observable<Response<GuideAppResponse>> getGuideApps(@QueryMap HashMap<String, String> params);
}
