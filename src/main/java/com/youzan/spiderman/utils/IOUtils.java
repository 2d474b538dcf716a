/*
 * Closes a Closeable if not null, discarding any exception the close throws.
 */
package com.youzan.spiderman.utils;

import java.io.Closeable;

public class IOUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
