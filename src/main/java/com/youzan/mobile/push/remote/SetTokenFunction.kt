/*
 * Sends the registration parameters that uploadtoken builds to the set endpoint as query
 * parameters, through the supplied API. RemoteTransformer turns the Retrofit response into a
 * SuccessOrNotResponse.
 */
package com.youzan.mobile.push.remote

import android.content.Context
import app.remote.rx.transform.RemoteTransformer
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

class SetTokenFunction(private val map: Map<String, String>,
                       private val context: Context) : Function<LorneTiaApi, Observable<SuccessOrNotResponse>>{
    override fun apply(api: LorneTiaApi): Observable<SuccessOrNotResponse> {
        return api.set(map).compose(RemoteTransformer(context))
    }

}
