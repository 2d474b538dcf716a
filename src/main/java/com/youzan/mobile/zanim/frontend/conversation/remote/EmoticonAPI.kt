package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.zanim.frontend.conversation.remote.response.EmoticonResponse
import com.youzan.mobile.zanim.frontend.response.BooleanResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Desc:自定义表情API
 *
 */
interface EmoticonAPI {

    /**
     * 获取自定义表情列表
     */
    @GET("youzan.message.emoticon/1.0.0/list")
    fun getEmoticonList():
            Observable<Response<EmoticonResponse>>

    /**
     * 添加自定义表情
     */
    @FormUrlEncoded
    @POST("youzan.message.emoticon/1.0.0/add")
    fun addEmoticon(@Field("pic_urls") picUrls: String):
            Observable<Response<BooleanResponse>>

    /**
     * 删除自定义表情
     */
    @FormUrlEncoded
    @POST("youzan.message.emoticon/1.0.0/delete")
    fun deleteEmoticon(@Field("emoticon_ids") emoticonIds: String):
            Observable<Response<BooleanResponse>>

    /**
     * 自定义表情排序
     */
    @FormUrlEncoded
    @POST("youzan.message.emoticon/1.0.0/sort")
    fun sortEmoticon(@Field("emoticon_ids") emoticonIds: String):
            Observable<Response<BooleanResponse>>

}
