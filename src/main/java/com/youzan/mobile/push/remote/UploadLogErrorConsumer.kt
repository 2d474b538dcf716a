/*
 * Error handler for updatelog that ignores failures, keeping them away from RxJava's global error
 * handler.
 */
package com.youzan.mobile.push.remote

import io.reactivex.functions.Consumer

object UploadLogErrorConsumer : Consumer<Throwable>{
    override fun accept(error: Throwable?) {
    }

}
