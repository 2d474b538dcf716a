/*
 * Logs the device token for every response uploadtoken receives. It runs in doOnNext before the
 * isSuccessful check, so it also logs when the server reports failure.
 */
package com.youzan.mobile.push.remote

import lornetia.core.PushLogger
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse
import io.reactivex.functions.Consumer

class UploadTokenSuccessConsumer(private val deviceToken: String) : Consumer<SuccessOrNotResponse> {
    override fun accept(o: SuccessOrNotResponse) {
        PushLogger.log("upload token successfull: $deviceToken")
    }

}
