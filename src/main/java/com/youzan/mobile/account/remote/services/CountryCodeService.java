/*
 * Retrofit declaration for a single GET that retrieves country calling codes, returned as the raw
 * Response inside an RxJava Observable.
 */
package com.youzan.mobile.account.remote.services;

import com.youzan.mobile.account.remote.response.CountryCodeResponse;

import rx.Observable;

import retrofit2.Response;
import retrofit2.http.GET;

public interface CountryCodeService {
    /**
     * 国际手机号码
     *
     * @return CountryCodeResponse
     */
    @GET("account.countryCode.CountryCodeService/1.0.0/getFirstPyCountryMap")
    Observable<Response<CountryCodeResponse>> retrieve();
}
