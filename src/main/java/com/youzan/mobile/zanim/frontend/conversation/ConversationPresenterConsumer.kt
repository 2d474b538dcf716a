/*
 * Wraps a lambda as an RxJava Consumer, forwarding each accepted value to it.
 */
package com.youzan.mobile.zanim.frontend.conversation

import io.reactivex.functions.Consumer

class ConversationPresenterConsumer(val function: (Any) -> Unit) : Consumer<Any> {
    override fun accept(t: Any) {
        function(t)
    }
}
