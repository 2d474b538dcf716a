/*
 * Retrofit interface for the push-registration endpoints. Paths are relative, so the base URL of
 * the Retrofit instance that PushRemoteService picks decides which gateway they reach. Two GET
 * calls register and remove the device; two form-encoded POSTs report message status and upload
 * log text.
 */
package com.youzan.mobile.push.remote

import com.youzan.mobile.account.remote.response.SuccessOrNotResponse
import com.youzan.mobile.remote.response.BaseResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface LorneTiaApi {

    /**
     * Each map entry becomes one query parameter; uploadtoken sends six of them.
     */
    @GET("kdtpartner.app.active/1.0.0/set")
    fun set(@QueryMap params: Map<String, String>): Observable<Response<SuccessOrNotResponse>>

    @GET("kdtpartner.app.active/1.0.0/delete")
    fun delete(): Observable<Response<SuccessOrNotResponse>>

    @POST("youzan.pns.record.status/1.0.0/update")
    @FormUrlEncoded
    fun updateStatus(@Field("uid") uid: String?, @Field("status") status: Int): Observable<Response<BaseResponse>>

    @POST("youzan.pns.devicetoken.info/1.0.0/update")
    @FormUrlEncoded
    fun uploadlog(@Field("deviceToken") deviceToken: String?, @Field("info") info: String?): Observable<Response<BaseResponse>>
}
