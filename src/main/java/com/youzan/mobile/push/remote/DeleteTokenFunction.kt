/*
 * Calls the delete endpoint on whichever API instance the chain supplies. RemoteTransformer turns
 * the raw Retrofit response into an Observable of SuccessOrNotResponse, which is what deleteToken
 * returns.
 */
package com.youzan.mobile.push.remote

import android.content.Context
import app.remote.rx.transform.RemoteTransformer
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

class DeleteTokenFunction(private val context: Context) : Function<LorneTiaApi, Observable<SuccessOrNotResponse>> {
    override fun apply(api: LorneTiaApi): Observable<SuccessOrNotResponse> {
        return api.delete().compose(RemoteTransformer(context))
    }
}
