package com.youzan.mobile.zanim.frontend.transfer.remote

import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Gateway calls for the agents a customer can be transferred to: all agents of the channel (or
 * those matching a keyword) page by page, or the agents of one site at once.
 */
interface AdminService {

    @GET("youzan.message.admin.status/1.0.0/search")
    fun searchCustomer(@Query("keyword") keyword: String,
                       @Query("page_size") pageSize: Int,
                       @Query("page") page: Int): Observable<Response<AdminListResponse>>

    @GET("youzan.message.admin.status/1.0.0/list")
    fun getAdminStatusList(@Query("channel") channel: String,
                           @Query("page_size") pageSize: Int,
                           @Query("page") page: Int,
                           @Query("type") type: String = "online,busy,offline"): Observable<Response<AdminListResponse>>

    @GET("youzan.message.site.admin.status/1.0.0/search")
    fun searchCustomerBySite(@Query("keyword") keyword: String,
                             @Query("site_id") siteId: String): Observable<Response<SiteAdminListResponse>>

    @GET("youzan.message.site.admin.status/1.0.0/list")
    fun getAdminStatusListBySite(@Query("site_id") siteId: String,
                                 @Query("type") type: String): Observable<Response<SiteAdminListResponse>>
}
