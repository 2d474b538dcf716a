/*
 * Sends one file and its upload token as a multipart POST to Qiniu's upload host. The absolute URL
 * in @POST takes the place of the Retrofit base URL.
 */
package com.youzan.mobile.zanlog.upload.service;

import com.youzan.mobile.zanlog.upload.response.QiNiuResponse;
import com.youzan.mobile.zanlog.upload.response.QiNiuUploadResponse;

import rx.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface QiNiuService {

    @Multipart
    @POST("https://up.qiniu.com")
    Observable<QiNiuResponse<QiNiuUploadResponse>> uploadFile(@Part("token") RequestBody token, @Part MultipartBody.Part file);

}
