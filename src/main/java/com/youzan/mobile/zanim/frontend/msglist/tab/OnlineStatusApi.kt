/*
 * Retrofit endpoints for IM user settings: a POST sends the given pairs as query parameters, and a
 * GET fetches settings parsed as OnlineStatusResponse, both wrapped in RxJava observables.
 */
package com.youzan.mobile.zanim.frontend.msglist.tab

import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.zanim.frontend.msglist.online.OnlineStatusResponse

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface OnlineStatusApi {

  @POST("courier.imserver.setting.usr/1.0.0/update")
  fun updateUserSettings(@QueryMap setting: Map<String, String>)
      : io.reactivex.Observable<Response<BaseResponse>>

  @GET("youzan.message.setting.user/1.0.0/get")
  fun fetchIMSettings(): io.reactivex.Observable<Response<OnlineStatusResponse>>
}
