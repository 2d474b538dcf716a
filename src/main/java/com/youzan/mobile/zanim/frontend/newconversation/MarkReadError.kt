/*
 * Error callback for the mark-read request. It discards failures so they don't surface as
 * unhandled errors.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import io.reactivex.functions.Consumer

/**
 * 标记已读失败回调
 */
object MarkReadError : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        // 已读标记失败，忽略
    }
}
