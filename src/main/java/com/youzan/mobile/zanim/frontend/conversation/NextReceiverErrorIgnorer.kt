/*
 * Error consumer that silently drops any throwable, null included.
 */
package com.youzan.mobile.zanim.frontend.conversation

import io.reactivex.functions.Consumer

internal object NextReceiverErrorIgnorer : Consumer<Throwable> {
    override fun accept(tt: Throwable?) {
        /**
         * ignored
         */
    }
}
