/*
 * Adapts a Kotlin lambda to RxJava's Action, calling it on run.
 */
package com.youzan.mobile.zanim.frontend.conversation

import io.reactivex.functions.Action

internal class ConversationPresenterAction(val function: () -> Unit) : Action {
    override fun run() {
        function()
    }
}
