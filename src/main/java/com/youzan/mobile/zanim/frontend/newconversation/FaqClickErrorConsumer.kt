/*
 * Swallows FAQ click errors; nothing is logged or rethrown.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import io.reactivex.functions.Consumer

object FaqClickErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) = Unit
}
