/*
 * Runnable that passes the request and its stored ApiError to the optional RequestHandler, then
 * calls callback.onBefore.
 */
package app.cache;

import app.cache.core.RequestHandler;

public class SuccessRunnable implements Runnable {

    public final TypeCallback callback;
    public final ApiError error;
    public final RequestHandler requestHandler;
    public final ApiRequest request;

    public SuccessRunnable(HttpClient client, RequestHandler requestHandler,
                           ApiRequest request,
                           ApiError error, TypeCallback callback) {
        this.requestHandler = requestHandler;
        this.request = request;
        this.error = error;
        this.callback = callback;
    }

    @Override
    public void run() {
        // With no handler only onBefore runs, and callback must be non-null.
        if (requestHandler != null) {
            requestHandler.execute(request, error);
        }
        callback.onBefore();
    }

}
