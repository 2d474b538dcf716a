package app.network.interceptor;

import app.common.util.Logger2;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Network interceptor of the shared OkHttpClient: logs each request that goes on the wire and its
 * status.
 */
public class NetworkInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        Logger2.logDebug("NetworkInterceptor", "%s %s -> %d", request.method(), request.url(), response.code());
        return response;
    }
}
