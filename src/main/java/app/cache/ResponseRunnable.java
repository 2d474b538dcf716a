/*
 * Runnable that passes the stored CacheResponse to client.deliverResponse only when an
 * ErrorCallback is present, then always calls callback.onBefore.
 */
package app.cache;

import app.cache.core.ErrorCallback;

public class ResponseRunnable implements Runnable {

    public final HttpClient client;
    public final TypeCallback callback;
    public final ErrorCallback errorCallback;
    public final CacheResponse response;

    public ResponseRunnable(HttpClient client,
                            ErrorCallback errorCallback,
                            CacheResponse response,
                            TypeCallback callback) {
        this.client = client;
        this.errorCallback = errorCallback;
        this.response = response;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (errorCallback != null) {
            client.deliverResponse(response, errorCallback);
        }
        // Runs even when errorCallback is null, so callback must not be null.
        callback.onBefore();
    }

}
