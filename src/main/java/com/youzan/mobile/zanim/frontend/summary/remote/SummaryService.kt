/*
 * Declares the Retrofit endpoints for consultation summaries: read the settings, list the
 * categories, map a conversation id to its consultation, fetch a saved summary and submit one.
 * Each call returns an RxJava Observable of the raw Retrofit Response, so callers see the HTTP
 * status as well as the parsed body.
 */
package com.youzan.mobile.zanim.frontend.summary.remote

import com.youzan.mobile.zanim.frontend.response.BooleanResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface SummaryService {

    @GET("youzan.message.consultation.summary.setting/1.0.0/get")
    fun getSettings(): Observable<Response<SummarySettingResponse>>

    @GET("youzan.message.consultation.summary.info/1.0.0/get")
    fun getSummaryInfo(
        @Query("consult_id") consultId: Long
    ): Observable<Response<SummaryResponse>>

    @FormUrlEncoded
    @POST("youzan.message.consultation.summary/1.0.0/summarize")
    fun summary(
        @Field("cat_ids") catIds: String,
        @Field("consult_id") consultId: Long,
        @Field("conversation_id") conversationId: String,
        @Field("remark") remark: String
    ): Observable<Response<BooleanResponse>>

    @GET("youzan.message.consultation.category/1.0.0/list")
    fun getCategoryList(): Observable<Response<CategoryListResponse>>

    @GET("youzan.message.consultation.conversationid/1.0.0/get")
    fun getConsultId(@Query("conversation_id") conversationId: String): Observable<Response<ConsultResponse>>

}
