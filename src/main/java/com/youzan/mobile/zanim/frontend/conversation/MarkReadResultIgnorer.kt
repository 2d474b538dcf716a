/*
 * Accepts the emitted map and drops it, so a subscription can run without handling its result.
 */
package com.youzan.mobile.zanim.frontend.conversation

import io.reactivex.functions.Consumer

internal object MarkReadResultIgnorer : Consumer<Map<String, *>> {
    override fun accept(channel: Map<String, *>) {
        // The result is ignored.
    }
}
