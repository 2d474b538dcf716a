/*
 * Retrofit interface: one GET call returns the sticker list as an Observable of the raw Response.
 */
package com.dornevik.kdt.sticker.remote

import base.mobile.sdk.remote.response.ApiResult
import app.sticker.model.Sticker
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET

interface StickerService {

    @GET("youzan.message.emoticon/1.0.0/list")
    fun getStickers(): Observable<Response<ApiResult<Sticker>>>
}
