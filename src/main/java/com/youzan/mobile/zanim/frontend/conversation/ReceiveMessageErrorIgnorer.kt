/*
 * Kotlin-function error handler that swallows receive failures and returns Unit.
 */
package com.youzan.mobile.zanim.frontend.conversation

internal object ReceiveMessageErrorIgnorer : Function1<Throwable, kotlin.Unit> {

    override fun invoke(error: Throwable): kotlin.Unit {
        /**
         * ignored
         */
    }
}
