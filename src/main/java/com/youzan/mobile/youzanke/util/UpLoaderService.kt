package com.youzan.mobile.youzanke.util

import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Image upload: an upload token from the gateway, then the file posted with that token to the upload host.
 */
interface UpLoaderService {

    @GET("youzan.upload.token/1.0.0/get")
    fun uploadToken(@Query("channel") channel: String): Observable<Response<TokenResponse>>

    @Multipart
    @POST("/")
    fun uploadFile(@Part token: MultipartBody.Part, @Part file: MultipartBody.Part): Observable<Response<UploadResponse>>
}
