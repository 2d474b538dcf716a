/*
 * Retrofit declarations for fetching one user by account id and for updating a user, either with
 * form fields or with a multipart upload. The caller runs the Call methods itself; getUserById
 * emits the whole Retrofit Response, so the HTTP status stays readable next to the parsed body.
 */
package com.youzan.mobile.youzanke.business.account;

import com.youzan.mobile.youzanke.medium.remote.ResultResponse;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface AccountService {

    @GET("kdt.user/1.0.0/getuserbyid")
    Call<AccountResponse> sycGetUserById(@Query("account_id") long accountId);

    @GET("kdt.user/1.0.0/getuserbyid")
    Observable<Response<AccountResponse>> getUserById(@Query("account_id") long accountId);

    @FormUrlEncoded
    @POST("kdt.user/1.0.0/updateuser")
    Call<ResultResponse> syncUpdateUser(@FieldMap HashMap<String, String> params);

    /**
     * The string passed as userId is sent in the account_token part.
     */
    @Multipart
    @POST("kdt.user/1.0.0/updateuser")
    Call<ResultResponse> uploadAvatar(@Part() MultipartBody.Part file, @Part("account_token") String userId);

}
