/*
 * Success consumer for mark-read calls; the returned map is received and discarded.
 */
package com.youzan.mobile.zanim.frontend.conversation

import io.reactivex.functions.Consumer

internal object MarkReadSuccessConsumer : Consumer<Map<String, *>> {
    override fun accept(t: Map<String, *>?) {
        /**
         * ignored
         */
    }
}
