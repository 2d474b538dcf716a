/*
 * Accepts FAQ click results and discards them without taking any action.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import io.reactivex.functions.Consumer

object FaqClickConsumer : Consumer<Any> {
    override fun accept(o: Any) = Unit
}
