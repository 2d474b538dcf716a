/*
 * Retrofit interface that fetches one page of sites and returns the raw HTTP response wrapping the
 * parsed site list.
 */
package com.youzan.mobile.zanim.frontend.transfer.site

import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface SiteService {

  @GET("youzan.message.site.sites/1.0.0/list")
  fun getAdminStatusList(@Query("page") page: Int,
      @Query("page_size") pageSize: Int): Observable<Response<SiteListResponse>>
}
