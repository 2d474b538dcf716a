/*
 * Retrofit declarations for video messaging: three parameterless GETs fetching the business
 * config, a first-send update check and a video token. Each is returned as an Observable of the
 * raw Response, so callers must inspect the status themselves before using the body.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.zanim.frontend.conversation.remote.response.ConfigResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.UpdateResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.VideoResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET

interface VideoAPI {
    /**
     * 获取业务配置
     */
    @GET("youzan.message.video.config/1.0.0/get")
    fun getBusineConfig():
            Observable<Response<ConfigResponse>>

    /**
     * 验证更新
     */
    @GET("youzan.message.video.firstsend/1.0.0/update")
    fun verifyUpdata():
            Observable<Response<UpdateResponse>>

    /**
     * 获取视频凭证
     */
    @GET("com.youzan.message.video.token/1.0.0/get")
    fun getVideoToken():
            Observable<Response<VideoResponse>>
}
