/*
 * Retrofit declaration of one GET that fetches role permission settings for a shop and admin, both
 * sent as string query parameters, returned as an Observable of the raw Response.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.zanim.frontend.conversation.remote.response.PermissionResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface PermissionAPI {

    /**
     * 获取角色权限
     */
    @GET("youzan.message.sam/1.0.0/get")
    fun getPermissionSetting(@Query("kdt_id") kdtId: String,
                             @Query("adminId") adminId: String):
            Observable<Response<PermissionResponse>>
}
