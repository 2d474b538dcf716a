/*
 * RxJava error consumer that drops fetch errors without logging or rethrowing.
 */
package com.youzan.mobile.zanim.frontend.conversation

import io.reactivex.functions.Consumer

internal object FetchErrorIgnorer : Consumer<Throwable> {
    override fun accept(e: Throwable?) {
        /**
         * ignored
         */
    }
}
