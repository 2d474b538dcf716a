/*
 * Error consumer that ignores every Throwable passed to it.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import io.reactivex.functions.Consumer

internal object NextReceiverErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) = Unit
}
