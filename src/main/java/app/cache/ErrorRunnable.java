/*
 * Runnable that turns a stored exception into an ApiError through client.buildError, passes it
 * with the request to the optional RequestHandler, then calls callback.onBefore.
 */
package app.cache;

import app.cache.core.RequestHandler;

public class ErrorRunnable implements Runnable {

    public final HttpClient client;
    public final TypeCallback callback;
    public final Exception exception;
    public final RequestHandler requestHandler;
    public final ApiRequest request;

    public ErrorRunnable(HttpClient client, Exception e, RequestHandler requestHandler,
                         ApiRequest request, TypeCallback callback) {
        this.client = client;
        this.exception = e;
        this.requestHandler = requestHandler;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiError error = client.buildError(exception);
        if (requestHandler != null) {
            requestHandler.execute(request, error);
        }
        // onBefore runs even without a handler, so callback must not be null.
        callback.onBefore();
    }

}
