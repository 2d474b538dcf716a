/*
 * Filter predicate that passes a Response only when its body is neither null nor empty, as
 * TextUtils.isEmpty treats both as empty.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.text.TextUtils
import com.youzan.mobile.zanim.Response
import io.reactivex.functions.Predicate

internal object NonEmptyBodyPredicate : Predicate<Response> {
    override fun test(t: Response) = !TextUtils.isEmpty(t.body)
}
