/*
 * OkHttp interceptor that repeats image requests to a fixed set of hosts while they answer 404, up
 * to 20 more times. It pauses longer as retries pile up. Other hosts get a single attempt.
 */
package com.youzan.mobile.zanim

import android.os.SystemClock
import okhttp3.Interceptor
import okhttp3.Response

class CDNImageNotFoundRetryInterceptor : Interceptor {

    val MAX_RETRY_TIMES = 20
    val SLEEP_TIME = arrayOf(200L, 300L, 400L, 500L, 600L)

    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()

        var response = chain.proceed(request)

        var count = 0
        when (request.url().host()) {
            "images.cdn-host.example", "thirdwx.qlogo.cn", "wx.qlogo.cn", "photos.bucket-host.example" ->
                while (response.code() == 404 && count < MAX_RETRY_TIMES) {
                    // OkHttp needs the previous response closed before the call proceeds again.
                    response.close()
                    response = chain.proceed(request)
                    // The index is ++count / 5, so retries 1–4 wait 200 ms, retries 5–9 wait 300
                    // ms, and so on. Retry 20 gives index 4 and waits 600 ms.
                    SystemClock.sleep(SLEEP_TIME[++count / SLEEP_TIME.size])
                }
        }
        return response
    }

}
