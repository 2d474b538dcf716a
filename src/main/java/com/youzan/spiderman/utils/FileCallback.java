/*
 * File download outcome; FileResponseCallback passes -1 when there is no HTTP status.
 */
package com.youzan.spiderman.utils;

import java.io.IOException;

public interface FileCallback {
    void onFailure(int code, IOException e);

    void onSuccess();
}
