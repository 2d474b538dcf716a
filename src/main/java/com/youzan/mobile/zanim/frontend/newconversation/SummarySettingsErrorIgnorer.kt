/*
 * Discards any error from loading summary settings. The failure is dropped silently instead of
 * reaching RxJava's global error handler.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import io.reactivex.functions.Consumer

/**
 * 忽略摘要设置加载错误的消费者
 */
object SummarySettingsErrorIgnorer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        // 静默忽略错误
    }
}
