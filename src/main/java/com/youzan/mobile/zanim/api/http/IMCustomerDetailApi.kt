/*
 * Retrofit GET interface that fetches a customer's communication channels; both ids are optional
 * query parameters, and Retrofit leaves null ones out.
 */
package com.youzan.mobile.zanim.api.http

import com.youzan.mobile.zanim.remote.response.ChannelResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

internal interface IMCustomerDetailApi {
    @GET("youzan.message.customer.channel/1.0.0/get")
    fun getCommunicationChannels(@Query("yzUid") yzUid:Long?=null,@Query("fansId") fansId:Long?=null): Observable<Response<ChannelResponse>>
}
