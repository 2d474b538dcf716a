/*
 * Success handler for updatelog that discards the response.
 */
package com.youzan.mobile.push.remote

import com.youzan.mobile.remote.response.BaseResponse
import io.reactivex.functions.Consumer

object UploadLogSuccessConsumer : Consumer<BaseResponse>{
    override fun accept(response: BaseResponse?) {
    }

}
