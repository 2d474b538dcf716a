package com.youzan.mobile.zanim.remote

import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.POST

/**
 * IM logout on the gateway; ZanIM.logout ignores its errors.
 */
interface IMLogoutApi {
    @POST("youzan.message.user/1.0.0/logout")
    fun logout(): Observable<Response<Any>>
}
