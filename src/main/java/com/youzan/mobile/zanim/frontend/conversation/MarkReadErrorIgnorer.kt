/*
 * Drops mark-read failures so the fire-and-forget call never reports errors.
 */
package com.youzan.mobile.zanim.frontend.conversation

import io.reactivex.functions.Consumer

internal object MarkReadErrorIgnorer : Consumer<Throwable> {
    override fun accept(e: Throwable?) {
        /**
         * ignored
         */
    }
}
