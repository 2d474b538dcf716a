/*
 * Uploads the current PushLogger log text together with the device token. The log is read when
 * apply runs, after an API instance is available, rather than when updatelog is called.
 * RemoteTransformer then unwraps the response.
 */
package com.youzan.mobile.push.remote

import android.content.Context
import lornetia.core.PushLogger
import app.remote.rx.transform.RemoteTransformer
import com.youzan.mobile.remote.response.BaseResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

class UploadLogFunction(private val deviceToken: String,
                        private val context: Context) : Function<LorneTiaApi, Observable<BaseResponse>>{
    override fun apply(api: LorneTiaApi): Observable<BaseResponse> {
        return api.uploadlog(deviceToken, PushLogger.getLog())
                .compose(RemoteTransformer(context))
    }

}
