/*
 * Retrofit declarations for form-encoded login posts: by SMS captcha, by password, by wx or kwai
 * authorization code, and two binding posts that attach a mobile number using a loginToken and an
 * SMS captcha. Each returns an Observable of the full Retrofit Response, so callers see the HTTP
 * status as well as the parsed LoginResponse. The trailing params map is merged into the form
 * body; Retrofit rejects a null map or a null key or value inside it, while a single null field is
 * simply left out.
 */
package com.youzan.mobile.youzanke.business.account;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LoginService {
    @FormUrlEncoded
    @POST("yzapp/login/captcha")
    Observable<Response<LoginResponse>> loginWithSmsCode(
            @Field("clientId") String clientId,
            @Field("countryCode") String countryCode,
            @Field("clientSecret") String clientSecret,
            @Field("deviceId") String deviceId,
            @Field("mobile") String phoneNum,
            @Field("smsCaptcha") String smsCode,
            @FieldMap HashMap<String, String> params
    );

    /**
     * The value passed as type is sent as the appId field.
     */
    @FormUrlEncoded
    @POST("yzapp/login/wx")
    Observable<Response<LoginResponse>> loginWithWxCode(
            @Field("code") String code,
            @Field("clientId") String clientId,
            @Field("appId") String type,
            @Field("clientSecret") String clientSecret,
            @Field("deviceId") String deviceId,
            @FieldMap HashMap<String, String> params
    );

    /**
     * Posts to the wx binding path; mobile and smsCaptcha carry the number being bound and its
     * captcha.
     */
    @FormUrlEncoded
    @POST("yzapp/mobile/wxbind")
    Observable<Response<LoginResponse>> wxBindPhoneNum(
            @Field("appId") String appId,
            @Field("countryCode") String countryCode,
            @Field("clientId") String clientId,
            @Field("clientSecret") String clientSecret,
            @Field("deviceId") String deviceId,
            @Field("loginToken") String loginToken,
            @Field("mobile") String phoneNum,
            @Field("smsCaptcha") String smsCode,
            @FieldMap HashMap<String, String> params
    );

    /**
     * Sends username and password as form fields next to the client and device fields.
     */
    @FormUrlEncoded
    @POST("yzapp/login/password")
    Observable<Response<LoginResponse>> loginWithPsw(
            @Field("clientId") String clientId,
            @Field("countryCode") String countryCode,
            @Field("clientSecret") String clientSecret,
            @Field("deviceId") String deviceId,
            @Field("username") String username,
            @Field("password") String password,
            @FieldMap HashMap<String, String> params
    );

    /**
     * Unlike the SMS and password logins it sends no countryCode, and it is the only call here
     * that sends deviceName and deviceType.
     */
    @FormUrlEncoded
    @POST("yzapp/login/kwai")
    Observable<Response<LoginResponse>> loginWithKwaiCode(
            @Field("clientId") String clientId,
            @Field("code") String kwaiCode,
            @Field("clientSecret") String clientSecret,
            @Field("deviceName") String deviceName,
            @Field("deviceType") String deviceType,
            @Field("deviceId") String deviceId,
            @FieldMap HashMap<String, String> params
    );

    /**
     * Same fields as wxBindPhoneNum, posted to the kwai binding path.
     */
    @FormUrlEncoded
    @POST("yzapp/mobile/kwaibind")
    Observable<Response<LoginResponse>> kwaiBindPhoneNum(
            @Field("appId") String appId,
            @Field("countryCode") String countryCode,
            @Field("clientId") String clientId,
            @Field("clientSecret") String clientSecret,
            @Field("deviceId") String deviceId,
            @Field("loginToken") String loginToken,
            @Field("mobile") String phoneNum,
            @Field("smsCaptcha") String smsCode,
            @FieldMap HashMap<String, String> params
    );
}
