/*
 * OkHttp callback for one request. On either outcome it first calls HttpClient.cancelCall for the
 * request, then passes the result to the client: onFailure's IOException goes to deliverException
 * and onResponse's Response goes to handleResponse, along with the stored callbacks.
 */
package app.cache;

import app.cache.core.ErrorCallback;
import app.cache.core.RequestHandler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class OkCallbackHandler implements Callback {
    public final TypeCallback callback;
    public final ErrorCallback errorCallback;
    public final RequestHandler requestHandler;
    public final HttpClient client;
    public final ApiRequest request;
    /**
     * Passed unchanged to handleResponse; the failure path does not read it.
     */
    public final boolean cacheEnabled;

    public OkCallbackHandler(HttpClient client,
                             ApiRequest request,
                             TypeCallback callback,
                             RequestHandler requestHandler,
                             ErrorCallback errorCallback,
                             boolean cacheEnabled) {
        this.client = client;
        this.request = request;
        this.callback = callback;
        this.requestHandler = requestHandler;
        this.errorCallback = errorCallback;
        this.cacheEnabled = cacheEnabled;
    }

    /**
     * OkHttp invokes these methods on its own worker threads, not on the thread that enqueued the
     * call.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        HttpClient.cancelCall(client, request);
        client.deliverException(request, e, callback, requestHandler);
    }

    @Override
    public void onResponse(Call call, Response response)
            throws IOException {
        HttpClient.cancelCall(client, request);
        client.handleResponse(request, response, callback, errorCallback, requestHandler,
                cacheEnabled);
    }

}
