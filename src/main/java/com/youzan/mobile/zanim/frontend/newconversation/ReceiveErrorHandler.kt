/*
 * Error callback that returns Unit and ignores each Throwable.
 */
package com.youzan.mobile.zanim.frontend.newconversation

internal object ReceiveErrorHandler : (Throwable) -> Unit {
    override fun invoke(t: Throwable) = Unit
}
