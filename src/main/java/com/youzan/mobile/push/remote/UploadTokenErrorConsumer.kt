/*
 * Prints the stack trace and logs the message of an uploadtoken failure. It runs in doOnError, so
 * the error still reaches the caller.
 */
package com.youzan.mobile.push.remote

import lornetia.core.PushLogger
import io.reactivex.functions.Consumer

object UploadTokenErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        e.printStackTrace()
        PushLogger.log("upload token error: ${e.message}")
    }
}
