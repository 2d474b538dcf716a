/*
 * Declares the bind request for event push. The RequestType annotation picks the protocol request,
 * the channel and the JSON body travel as annotated parameters, and the reply stays untyped.
 */
package com.youzan.mobile.zanim.eventpush

import com.youzan.mobile.zanim.internal.RemoteProtocol
import com.youzan.mobile.zanim.internal.network.RequestBody
import com.youzan.mobile.zanim.internal.network.RequestChannel
import com.youzan.mobile.zanim.internal.network.RequestType

import io.reactivex.Observable

internal interface EventPushBindApi {

    @RequestType(reqType = RemoteProtocol.REQ_TYPE_BIND_EVENT_PUSH)
    fun bindPush(@RequestChannel channel:String,@RequestBody body:String): Observable<Any>

}
