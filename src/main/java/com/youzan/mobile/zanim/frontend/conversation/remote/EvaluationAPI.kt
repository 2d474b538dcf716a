/*
 * Retrofit declarations for the receptionist evaluation feature, one gateway path per method. Each
 * returns an RxJava Observable of the raw Retrofit Response, so callers see the HTTP status and
 * must check isSuccessful before reading the body. Reads pass their arguments as query parameters.
 * saveEvaluation instead posts one form-encoded string field, so the caller must serialize the
 * list of answers into that string. getRecordList likewise takes its record list as a single
 * string. Like any Retrofit Observable, a call is made only when subscribed.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationConfigResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationEntranceResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationIsAutoResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationRecordListResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationSaveResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvalutaionWechatResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 评价模块API
 */
interface EvaluationAPI {
    /**
     * 拉取评价详情信息
     */
    @GET("youzan.message.receptionist.question.config/1.0.0/get")
    fun getEvaluationConfig(
        @Query("userId") userId: String,
        @Query("conversationId") conversationId: String
    ):
           Observable<Response<EvaluationConfigResponse>>
    /**
     * 上传评价信息
     */
    @FormUrlEncoded
    @POST("youzan.message.receptionist.answer/1.0.0/save")
    fun saveEvaluation(
        @Field("requestList") requestList: String
    ):
            Observable<Response<EvaluationSaveResponse>>
    /**
     * 拉取评价配置信息
     */
    @GET("youzan.message.receptionist.wechat.send.invite.config/1.0.0/get")
    fun getWeChatConfig(
        @Query("fansId") fansId: String,
        @Query("channel") channel: String,
        @Query("conversationId") conversationId: String
    ):Observable<Response<EvalutaionWechatResponse>>

    /**
     * 请求接待记录列表
     */
    @GET("youzan.message.receptionist.history/1.0.0/list")
    fun getRecordList(
            @Query("recordList") recordList: String
    ):Observable<Response<EvaluationRecordListResponse>>
    /**
     * A GET with no parameters: nothing about a user or conversation is sent, and the whole answer
     * comes back in EvaluationEntranceResponse.
     */
    @GET("youzan.message.evaluate.is/1.0.0/show")
    fun evaluationEntrance(): Observable<Response<EvaluationEntranceResponse>>
    /**
     * Also parameterless, and parsed as EvaluationIsAutoResponse, unlike getEvaluationConfig,
     * whose question-config path returns the detailed config.
     */
    @GET("youzan.message.receptionist.question/1.0.0/get")
    fun getInviteIsAuto(): Observable<Response<EvaluationIsAutoResponse>>
}
