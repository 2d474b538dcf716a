/*
 * Wraps an InputStream in a no-argument callback that closes it when invoked.
 */
package com.youzan.mobile.zanim.frontend.conversation

import java.io.InputStream

class StreamCloser(private val stream: InputStream) : () -> Unit {
    override fun invoke() {
        stream.close()
    }
}
