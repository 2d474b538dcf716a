/*
 * Consumer that does nothing with each received map, including null.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import io.reactivex.functions.Consumer

internal object ReceiveMessageConsumer : Consumer<Map<String, Any>> {
    override fun accept(t: Map<String, Any>?) = Unit
}
