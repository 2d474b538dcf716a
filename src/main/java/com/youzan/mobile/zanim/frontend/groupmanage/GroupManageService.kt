/*
 * Retrofit endpoints that read, create, rename, reorder and delete quick-reply groups. Every call
 * except the two reads comes in a personal and a team variant. Each call returns an RxJava
 * Observable of the raw Retrofit Response, so callers check the HTTP status and body themselves.
 * Reorder calls name the group by operateId and the move by an action code taken from the
 * companion constants.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import com.youzan.mobile.remote.response.BaseResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Form-encoded POSTs send their arguments as body fields, while getGroupInfo sends type as a URL
 * query parameter.
 */
interface GroupManageService {

    //获取分组关联的权限
    @GET("youzan.message.user.acl/1.0.0/get")
    fun getPermissionList(): Observable<Response<PermissionResponse>>

    // 获取分组信息
    @GET("youzan.quickreply.group/1.0.0/get")
    fun getGroupInfo(@Query("type") type: Int): Observable<Response<GroupResponse>>

    // 个人分组排序
    @FormUrlEncoded
    @POST("youzan.quickreply.group.weight.personal/1.0.0/update")
    fun updatePersonalWeight(
            @Field("operateId") operateId: Long,
            @Field("action") action: Int): Observable<Response<Any>>


    //团队分组排序
    @FormUrlEncoded
    @POST("youzan.quickreply.group.weight.team/1.0.0/update")
    fun updateTeamWeight(
            @Field("operateId") operateId: Long,
            @Field("action") action: Int): Observable<Response<Any>>


    // 个人分组重命名
    @FormUrlEncoded
    @POST("youzan.quickreply.group.personal/1.0.0/update")
    fun updatePersonalGroup(
            @Field("name") name: String,
            @Field("id") id: Long)
            : Observable<Response<Any>>

    // 团队分组重命名
    @FormUrlEncoded
    @POST("youzan.quickreply.group.team/1.0.0/update")
    fun updateTeamGroup(
            @Field("name") name: String,
            @Field("id") id: Long)
            : Observable<Response<Any>>

    // 个人新建分组
    @FormUrlEncoded
    @POST("youzan.quickreply.group.personal/1.0.0/add")
    fun addPersonalGroup(@Field("name") name: String): Observable<Response<GroupSingleResponse>>

    // 团队新建分组
    @FormUrlEncoded
    @POST("youzan.quickreply.group.team/1.0.0/add")
    fun addTeamGroup(@Field("name") name: String): Observable<Response<GroupSingleResponse>>

    // 删除个人分组
    @FormUrlEncoded
    @POST("youzan.quickreply.group.personal/1.0.0/delete")
    fun deletePersonalGroup(
            @Field("type") type: Int,
            @Field("id") id: Long)
            : Observable<Response<BaseResponse>>

    // 删除团队分组
    @FormUrlEncoded
    @POST("youzan.quickreply.group.team/1.0.0/delete")
    fun deleteTeamGroup(
            @Field("type") type: Int,
            @Field("id") id: Long)
            : Observable<Response<BaseResponse>>

    /**
     * These are ordinary properties without const or JvmField, so Java callers reach them through
     * Companion getters, and the var ones can be reassigned at runtime.
     */
    companion object {

        // Scope codes: ALL is 0, TEAM is 1 and PERSONAL is 2.
        val ALL = 0
        var TEAM = 1
        var PERSONAL = 2
        //分组置顶排序操作结果
        val TOP = 0
        //向前移动一个位置
        var UP = 1
        //向后移动一个位置
        var DOWN = 2
        //删除
        //删除分组和分组下的消息
        var DELETEMESSAGETOGETHER = 1
        //删除分组，消息移动到其他分组
        val DELETEGROUPONLY = 0

    }
}
