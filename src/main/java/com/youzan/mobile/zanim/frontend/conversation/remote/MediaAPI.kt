package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.zanim.frontend.conversation.remote.response.TokenResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Desc:多媒体服务API
 *
 */
interface MediaAPI {

    /**
     * 获取上传Token
     */
    @GET("youzan.message.image.seller/1.0.0/token")
    fun getUploadToken(@Query("resource_type") resource: String):
            Observable<Response<TokenResponse>>

    /**
     * 获取买家上传Token
     */
    @GET("youzan.message.image.buyer/1.0.0/token")
    fun getUploadBuyerToken(@Query("resource_type") resource: String):
            Observable<Response<TokenResponse>>
}
