/*
 * Holds shared OkHttp client fields, created lazily by getClient, and a charset helper for
 * response bodies.
 */
package com.youzan.spiderman.utils;

import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import java.nio.charset.StandardCharsets;

public class OkHttpUtil {

    public static OkHttpClient client;
    public static OkHttpClient backupClient;

    public static OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static Charset getCharset(ResponseBody responseBody) {
        MediaType contentType = responseBody.contentType();
        // UTF-8 is returned both when the body has no content type and when the content type names
        // no charset.
        return contentType != null ? contentType.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;
    }
}
