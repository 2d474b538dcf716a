/*
 * Adapts a Kotlin lambda to RxJava's Action interface for pipeline callbacks.
 */
package app.upload

import io.reactivex.functions.Action

class ActionRunnable(private val action: () -> Unit) : Action {
    override fun run() {
        action()
    }
}
