/*
 * Error consumer that ignores each Throwable, and it also accepts null.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import io.reactivex.functions.Consumer

internal object ReceiveErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) = Unit
}
