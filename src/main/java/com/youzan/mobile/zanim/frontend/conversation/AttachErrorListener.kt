/*
 * Handles errors from the attach stream by printing the stack trace and nothing else.
 */
package com.youzan.mobile.zanim.frontend.conversation

import io.reactivex.functions.Consumer

/**
 * 打印 attach 时的错误
 *
 */

internal object AttachErrorListener : Consumer<Throwable>{
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
