/*
 * Kotlin-function error handler that discards a fetch failure and returns Unit.
 */
package com.youzan.mobile.zanim.frontend.conversation

internal object ConversationFetchErrorIgnorer : Function1<Throwable, kotlin.Unit> {
    override fun invoke(error: Throwable): kotlin.Unit {
        /**
         * ignored
         */
    }
}
