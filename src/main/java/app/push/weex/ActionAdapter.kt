/*
 * Adapts a Kotlin (String) -> Unit function to an RxJava Consumer by passing on each value.
 */
package app.push.weex

import io.reactivex.functions.Consumer

class ActionAdapter(private val listener: (String) -> Unit) : Consumer<String> {
    override fun accept(s: String) {
        // call actual listener
        listener(s)
    }
}
