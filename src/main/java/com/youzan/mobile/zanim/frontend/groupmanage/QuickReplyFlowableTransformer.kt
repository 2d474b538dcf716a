/*
 * Turns a Maybe of Retrofit responses into a Maybe of their bodies. It fails the stream with
 * ApiException when the HTTP call failed or when the body carries an errorResponse.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import android.content.Context
import app.remote.exception.ApiException
import com.youzan.mobile.remote.response.BaseResponse
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.MaybeTransformer
import retrofit2.Response

/*
 * 对话组页面 Maybe 响应转换器
 */
class QuickReplyFlowableTransformer<R : BaseResponse>(
  val context: Context
) : MaybeTransformer<Response<R>, R> {
  override fun apply(upstream: Maybe<Response<R>>): MaybeSource<R> {
    return upstream.compose(object : MaybeTransformer<Response<R>, R> {
      override fun apply(source: Maybe<Response<R>>): MaybeSource<R> {
        return upstream.map { response ->
          val body = response.body()
          val res = context.getString(com.youzan.mobile.remote.R.string.zan_remote_request_failed)
          val errorMessage: String?
          val errorCode: Int
          // A successful call whose body has errorResponse set is reported with the generic
          // request-failed string and code 0, not with the server's own text. Otherwise there is
          // no error message.
          if (response.isSuccessful && body != null) {
            val errorResponse = body.errorResponse
            errorMessage = if (errorResponse != null) res else null
            errorCode = 0
          } else {
            errorMessage = response.message()
            errorCode = response.code()
          }
          // A non-null message throws inside map, so the Maybe ends with onError carrying the
          // ApiException instead of emitting a body.
          errorMessage?.let { throw ApiException(errorMessage, errorCode) }

          return@map response.body()
        }
      }
    })
  }
}
