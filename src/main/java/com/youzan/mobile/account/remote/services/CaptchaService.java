/*
 * Retrofit declarations for sending an SMS code, validating it, and reading the server's time,
 * each returning the raw Response in an Observable.
 */
package com.youzan.mobile.account.remote.services;

import com.youzan.mobile.account.remote.response.ServerTimeResponse;
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;
import com.youzan.mobile.account.remote.response.VerifyCaptchaResponse;

import java.util.Map;

import rx.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface CaptchaService {
    /**
     * Request parameters are appended to the query string, one per map entry.
     */
    @GET("kdt.auth.sms/1.0.0/send")
    Observable<Response<SuccessOrNotResponse>> retrieveCaptcha(@QueryMap Map<String,String> params);

    @GET("kdt.auth.sms/1.0.0/valid")
    Observable<Response<VerifyCaptchaResponse>> verifyCaptcha(@QueryMap Map<String,String> params);

    @GET("kdt.utility.time/1.0.0/get")
    Observable<Response<ServerTimeResponse>> retrieveServerTime();

}
