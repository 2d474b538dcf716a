/*
 * Turns a Retrofit instance into a LorneTiaApi, so an Rx chain can map from Retrofit to the API.
 */
package com.youzan.mobile.push.remote

import io.reactivex.functions.Function
import retrofit2.Retrofit

/**
 * Retrofit 转 LorneTiaApi.
 */
internal object CreateApiFunction : Function<Retrofit, LorneTiaApi> {

    override fun apply(retrofit: Retrofit): LorneTiaApi {
        return retrofit.create(LorneTiaApi::class.java)
    }
}
