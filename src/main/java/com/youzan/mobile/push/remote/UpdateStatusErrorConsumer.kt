/*
 * Error handler for updateStatus that ignores failures. Supplying it keeps errors away from
 * RxJava's global error handler.
 */
package com.youzan.mobile.push.remote

import io.reactivex.functions.Consumer

object UpdateStatusErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        // nothing should do
    }
}
