/*
 * Passes only the connecting-to-connected state change. Every other transition is filtered out.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.StateChange
import io.reactivex.functions.Predicate

object ConnectedStatePredicate : Predicate<StateChange> {
    override fun test(state: StateChange): Boolean = state == StateChange.CONNECTING_TO_CONNECTED
}
