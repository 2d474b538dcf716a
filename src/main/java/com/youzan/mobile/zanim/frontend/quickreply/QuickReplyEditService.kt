/*
 * Declares the quick-reply endpoints as a Retrofit interface. Add, update and batch-delete each
 * come in a personal and a team form, sent as form-encoded POSTs to different paths. Two GETs
 * fetch the full list and the incremental changes. Results are wrapped in retrofit Response, so
 * callers read the HTTP status themselves. The companion holds integer constants for type and
 * direction arguments, and several of them share a value.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import com.youzan.mobile.zanim.frontend.groupmanage.QuickReplyDeleteResponse
import com.youzan.mobile.zanim.frontend.groupmanage.QuickReplyIncrementResponse
import com.youzan.mobile.zanim.frontend.groupmanage.QuickReplyResponse
import com.youzan.mobile.zanim.frontend.groupmanage.QuickReplySingleResponse
import io.reactivex.Maybe
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface QuickReplyEditService {
    @FormUrlEncoded
    @POST("youzan.quickreply.message.personal/1.0.0/add")
    fun addPersonalQuickReply(@Field("message") message: String,
                              @Field("keyword") keyword: String,
                              @Field("groupId") groupId: Long)
            : Observable<Response<QuickReplySingleResponse>>

    @FormUrlEncoded
    @POST("youzan.quickreply.message.personal/1.0.0/update")
    fun editPersonalQuickReply(@Field("id") id: Long,
                               @Field("message") message: String,
                               @Field("keyword") keyword: String,
                               @Field("groupId") groupId: Long)
            : Observable<Response<QuickReplySingleResponse>>

    /**
     * idList is one String field, so the caller must format the ids into it before the call.
     */
    @FormUrlEncoded
    @POST("youzan.quickreply.message.personal/1.0.0/batchdelete")
    fun deletePersonalQuickReply(@Field("idList") idList: String)
            : Observable<Response<QuickReplyDeleteResponse>>

    /**
     * Same fields and reply type as the personal add, under the team path.
     */
    @FormUrlEncoded
    @POST("youzan.quickreply.message.team/1.0.0/add")
    fun addTeamQuickReply(@Field("message") message: String,
                          @Field("keyword") keyword: String,
                          @Field("groupId") groupId: Long)
            : Observable<Response<QuickReplySingleResponse>>

    @FormUrlEncoded
    @POST("youzan.quickreply.message.team/1.0.0/update")
    fun editTeamQuickReply(@Field("id") id: Long,
                           @Field("message") message: String,
                           @Field("keyword") keyword: String,
                           @Field("groupId") groupId: Long)
            : Observable<Response<QuickReplySingleResponse>>

    @FormUrlEncoded
    @POST("youzan.quickreply.message.team/1.0.0/batchdelete")
    fun deleteTeamQuickReply(@Field("idList") idList: String)
            : Observable<Response<QuickReplyDeleteResponse>>

    /**
     * type is sent as a plain Int query parameter. The companion's ALL, TEAM and PERSONAL hold 0,
     * 1 and 2.
     */
    @GET("youzan.quickreply.message/1.0.0/get")
    fun getAllQuickReply(@Query("type") type: Int): Observable<Response<QuickReplyResponse>>

    /**
     * Returns Maybe, unlike the other endpoints, so it yields at most one response. Both version
     * numbers are always sent as query parameters.
     */
    @GET("youzan.quickreply.message.increment/1.0.0/get")
    fun getServerUpdate(@Query("type") type: Int, @Query("teamVersion") teamVersion: Long, @Query("personalVersion") personalVersion: Long): Maybe<Response<QuickReplyIncrementResponse>>

    companion object {

        // TOP, ALL and DELETEGROUPONLY are all 0, so code receiving one of them cannot tell which
        // was meant.
        val TOP = 0
        val ALL = 0
        val DELETEGROUPONLY = 0
        // These are var, not val, so any code can reassign them at runtime, and readers see the
        // changed value.
        var TEAM = 1
        var PERSONAL = 2
        var UP = 1
        var DOWN = 2
        // Pairs with DELETEGROUPONLY (0) as the other delete mode.
        var DELETEMESSAGETOGETHER = 1
    }


}
