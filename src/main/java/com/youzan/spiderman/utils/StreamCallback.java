/*
 * Defines the two outcomes a streamed download reports: a bare failure, or an open input stream.
 */
package com.youzan.spiderman.utils;

import java.io.InputStream;

public interface StreamCallback {
    void onFailure();
    void onResponse(InputStream inputStream);
}
