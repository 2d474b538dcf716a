package com.youzan.mobile.zanim.internal.network

import java.io.Closeable

/**
 * Closes without throwing; a null is ignored.
 */
internal fun closeQuietly(closeable: Closeable?) {
    try {
        closeable?.close()
    } catch (ignored: Exception) {
    }
}
