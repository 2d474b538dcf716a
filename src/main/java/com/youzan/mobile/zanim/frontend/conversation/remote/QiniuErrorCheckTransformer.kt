/*
 * Reusable RxJava step that turns each Qiniu upload Response into its data payload. It fails the
 * stream on a non-2xx status or missing data.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.zanim.remote.response.UploadResponse
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import retrofit2.Response

class QiniuErrorCheckTransformer<T : Response<UploadResponse>>(

) : ObservableTransformer<T, UploadResponse.Data> {

    override fun apply(upstream: Observable<T>): ObservableSource<UploadResponse.Data> {
        return upstream.map { item ->
            val body = item.body()
            // Checked before the cast, because Retrofit's body() is null for unsuccessful
            // responses.
            if (!item.isSuccessful) {
                throw RuntimeException("${item.code()}, body: ${item.message()}")
            }
            body as UploadResponse
            // A 2xx reply without data still errors, so downstream only ever receives non-null
            // data.
            if (body.data == null) {
                throw RuntimeException("${item.code()} body null")
            } else {
                body.data
            }
        }
    }
}
