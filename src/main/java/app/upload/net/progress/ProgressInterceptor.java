/*
 * Lets the request run through the rest of the chain first, then rebuilds the answer with its body
 * wrapped in a ProgressResponseBody that shares this one listener.
 */
package app.upload.net.progress;

import java.io.IOException;

import app.upload.net.UploadProgressListener;
import okhttp3.Interceptor;
import okhttp3.Response;

/** Reports the progress of reading each response body to the listener. */
public class ProgressInterceptor implements Interceptor {
    public final UploadProgressListener listener;

    public ProgressInterceptor(UploadProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // Only the body is replaced; newBuilder keeps the status, headers and request of the
        // original answer.
        return response.newBuilder().body(new ProgressResponseBody(response.body(), listener)).build();
    }
}
