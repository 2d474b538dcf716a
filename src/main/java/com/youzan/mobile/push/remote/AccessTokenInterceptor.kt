/*
 * Appends the cached not-logged-in token to requests whose URL path has an "oauthentry" segment.
 * Any existing access_token is replaced. Other requests, and every request while unLoginToken is
 * null, go through unchanged.
 */
package com.youzan.mobile.push.remote

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 1. 未登录 token 为空时不参与拦截.
 * 2. 对 oauthentry 请求自动加入 access_token
 */
internal object AccessTokenInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        if (PushRemoteService.unLoginToken == null) return chain.proceed(chain.request())

        val origin = chain.request()
        val url = origin.url()
        if (url.pathSegments().contains("oauthentry")) {
            // Removing the parameter first leaves exactly one value, e.g. "?access_token=old&a=1"
            // becomes "?a=1&access_token=" followed by the cached token.
            val newUrl = url.newBuilder()
                    .removeAllQueryParameters("access_token")
                    .build().newBuilder()
                    .addQueryParameter("access_token", PushRemoteService.unLoginToken)
                    .build()
            return chain.proceed(origin.newBuilder().url(newUrl).build())
        }
        return chain.proceed(origin)
    }
}
