/*
 * Passes a socket response only when its body is neither null nor an empty string.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.text.TextUtils

import com.youzan.mobile.zanim.Response

import io.reactivex.functions.Predicate

internal object HasBodyFilter : Predicate<Response> {
    override fun test(t: Response): Boolean = !TextUtils.isEmpty(t.body)
}
