/*
 * Posts a user id and a MessageStatus to the status endpoint, sending the enum's number, e.g.
 * CLICKED as 5. The response is unwrapped by RemoteTransformer; updateStatus subscribes to the
 * result.
 */
package com.youzan.mobile.push.remote

import android.content.Context
import app.remote.rx.transform.RemoteTransformer
import com.youzan.mobile.remote.response.BaseResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

class UpdateStatusFunction(private val uid: String,
                           private val status: MessageStatus,
                           private val context: Context) : Function<LorneTiaApi, Observable<BaseResponse>> {

    override fun apply(api: LorneTiaApi): Observable<BaseResponse> {
        return api.updateStatus(uid, status.value).compose(RemoteTransformer(context))
    }
}
