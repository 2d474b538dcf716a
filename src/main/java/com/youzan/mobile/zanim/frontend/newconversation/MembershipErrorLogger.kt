/*
 * Logs a throwable at error level under the tag "token". It uses the message, or the throwable's
 * string form when the message is null.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.util.Log
import io.reactivex.functions.Consumer

/**
 * 错误日志记录器
 */
object MembershipErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Log.e("token", t.message ?: t.toString())
    }
}
