package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.zanim.frontend.conversation.remote.response.QuickReplyEditResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.QuickReplyListResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Desc:快捷回复API
 *
 */
interface QuickReplyAPI {

    /**
     * 新建一条快捷回复
     */
    @FormUrlEncoded
    @POST("courier.quickReply/1.0.0/save")
    fun saveQuickReply(@Field("reply_type") type: String, @Field("content") content: String):
            Observable<Response<QuickReplyEditResponse>>

    /**
     * 删除一条快捷回复
     */
    @FormUrlEncoded
    @POST("courier.quickReply/1.0.0/delete")
    fun deleteQuickReply(@Field("id") id: Long):
            Observable<Response<QuickReplyEditResponse>>

    /**
     * 查询全部快捷回复
     */
    @GET("courier.quickReply/1.0.0/query")
    fun queryQuickReply():
            Observable<Response<QuickReplyListResponse>>

    /**
     * 修改一条快捷回复
     */
    @FormUrlEncoded
    @POST("courier.quickReply/1.0.0/modify")
    fun modifyQuickReply(@Field("id") id: Long,
                         @Field("reply_type") replyType: String,
                         @Field("content") content: String): Observable<Response<QuickReplyEditResponse>>
}
