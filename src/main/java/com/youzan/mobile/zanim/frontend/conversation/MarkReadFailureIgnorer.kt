/*
 * Swallows any Throwable passed to it, so a subscription's failure goes unreported.
 */
package com.youzan.mobile.zanim.frontend.conversation

import io.reactivex.functions.Consumer

internal object MarkReadFailureIgnorer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // Errors are ignored.
    }
}
