/*
 * Discards errors from loading summary settings so failures leave no trace.
 */
package com.youzan.mobile.zanim.frontend.conversation

import io.reactivex.functions.Consumer

internal object SummarySettingsErrorIgnorer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        /**
         * ignored
         */
    }
}
