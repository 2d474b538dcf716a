/*
 * Success handler for updateStatus that discards the response; nothing follows a status report.
 */
package com.youzan.mobile.push.remote

import com.youzan.mobile.remote.response.BaseResponse
import io.reactivex.functions.Consumer

object UpdateStatusSuccessConsumer : Consumer<BaseResponse> {
    override fun accept(response: BaseResponse) {
        // nothing should done
    }
}
