/*
 * Logs the error's message under tag token; a null message logs as empty.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.util.Log

import io.reactivex.functions.Consumer

internal object MembershipErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        Log.e("token", t?.message ?: "")
    }
}
