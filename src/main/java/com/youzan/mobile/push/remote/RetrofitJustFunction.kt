/*
 * Ignores its input, here the cached token or the fetched TokenModel, and emits the shared
 * not-logged-in Retrofit. This makes the token step finish before any API call is built.
 */
package com.youzan.mobile.push.remote

import io.reactivex.Observable
import io.reactivex.functions.Function
import retrofit2.Retrofit

/**
 * 返回一个 Retrofit.
 */
internal object RetrofitJustFunction : Function<Any, Observable<Retrofit>> {
    override fun apply(ignored: Any): Observable<Retrofit> {
        return Observable.just(PushRemoteService.unloginRetrofitInstance)
    }
}
