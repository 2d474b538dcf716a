/*
 * Retrofit declarations for account endpoints: fetching the signed-in account's profile, changing
 * the password, registering, and checking single-login status. Each call returns the raw Retrofit
 * Response wrapped in an RxJava Observable, leaving status and body handling to the caller.
 */
package com.youzan.mobile.account.remote.services;

import com.youzan.mobile.account.remote.response.AccountInfoResponse;
import com.youzan.mobile.account.remote.response.SignUpResponse;
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;

import java.util.Map;

import rx.Observable;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface AccountService {
    /**
     * 获取用户账户信息
     *
     * @return Result
     */
    @GET("kdtpartner.account.admin/1.0.0/get")
    Observable<Response<AccountInfoResponse>> info();

    /**
     * 修改密码
     *
     * @return Result
     */
    @FormUrlEncoded
    @POST("kdtpartner.account.password/1.0.0/update")
    Observable<Response<SuccessOrNotResponse>> changePassword(@FieldMap Map<String,String> fields);

    /**
     * 注册
     *
     * @param fields Body
     * @return Result
     */
    @FormUrlEncoded
    @POST("kdtpartner.account.reg/1.0.0/post")
    Observable<Response<SignUpResponse>> signUp(@FieldMap Map<String,String> fields);

    /**
     * 用户全站唯一登录校验
     *
     * @return Result
     */
    @GET("kdtpartner.oauth.token/1.0.0/limit")
    Observable<Response<SuccessOrNotResponse>> uniqueAccessToken();
}
