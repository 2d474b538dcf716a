/*
 * Error consumer that discards any throwable, including null, without logging.
 */
package com.youzan.mobile.zanim.frontend.conversation

import io.reactivex.functions.Consumer

internal object ConversationErrorIgnorer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        /**
         * ignored
         */
    }
}
