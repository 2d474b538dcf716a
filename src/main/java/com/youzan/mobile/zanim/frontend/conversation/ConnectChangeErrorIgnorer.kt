/*
 * Swallows errors from a connection-change stream so they neither crash nor get reported.
 */
package com.youzan.mobile.zanim.frontend.conversation

import io.reactivex.functions.Consumer

internal object ConnectChangeErrorIgnorer : Consumer<Throwable> {
    override fun accept(throwable: Throwable?) {
        /**
         * ignored
         */
    }
}
