/*
 * Swallows any throwable, so a subscription's error ends silently, with no log and no
 * unhandled-error crash.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import io.reactivex.functions.Consumer

/**
 * 忽略错误的消费者
 */
object IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        // 静默忽略错误
    }
}
