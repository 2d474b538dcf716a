/*
 * Passes only the transition from connecting to connected, ignoring every other state change.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.StateChange

import io.reactivex.functions.Predicate

internal object ConnectedStateFilter : Predicate<StateChange> {
    override fun test(t: StateChange) =
            t == StateChange.CONNECTING_TO_CONNECTED
}
