/*
 * Multipart upload of one file with its token to Qiniu's upload host; the absolute URL overrides
 * any Retrofit base URL.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.zanim.remote.response.UploadResponse
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface QiniuUploadApi {
    /**
     * The token travels as its own text part beside the file part.
     */
    @Multipart
    @POST("https://upload.qbox.me/")
    fun uploadFile(@Part("token") token: RequestBody,
                   @Part file: MultipartBody.Part):
            Observable<Response<UploadResponse>>
}
