/*
 * Sends asynchronous GET and form POST requests through one shared OkHttp client. The client's
 * interceptor reads the current session access token on every request and, when one is present,
 * sets it as the access_token query parameter. Every response, with or without a token, is rebuilt
 * with its body wrapped in a ProgressResponseBody. Callbacks passed to get and post run on
 * OkHttp's dispatcher threads, not the caller's.
 */
package app.net.http;

import app.weex.host.WeexSession;
import app.util.AppHelper;
import app.network.okhttp.body.ProgressResponseBody;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {

    /**
     * Created eagerly when the class loads, so the interceptor and timeouts are fixed for the
     * process's lifetime.
     */
    public static HttpClient instance = new HttpClient();

    public OkHttpClient client;

    public HttpClient() {
		OkHttpClient.Builder builder = AppHelper.newHttpClientBuilder().addInterceptor(new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				String accessToken = WeexSession.getAccessToken();
				Response response;
				// With no token, the request is forwarded unchanged.
				if(TextUtils.isEmpty(accessToken)) {
					response = chain.proceed(chain.request());
				} else {
					Request original = chain.request();

					// replace any existing access_token query parameter
					HttpUrl url = original.url().newBuilder().removeAllQueryParameters("access_token").build();

					// For example, ?a=1&access_token=old becomes ?a=1&access_token=<current
					// token>, so the parameter appears exactly once.
					url = url.newBuilder().addQueryParameter("access_token", accessToken).build();

					Request.Builder builder = original.newBuilder().url(url);

					Request request = builder.build();
					response = chain.proceed(request);
				}
				return response.newBuilder().body(new ProgressResponseBody(response.body(), null)).build();
			}
		});
        // Each of the read, write and connect phases may take up to 60 seconds before the call
        // fails.
        builder.readTimeout(60L, TimeUnit.SECONDS);
        builder.writeTimeout(60L, TimeUnit.SECONDS);
        builder.connectTimeout(60L, TimeUnit.SECONDS);

		client = builder.build();
    }

    public void get(String url, Callback callback) {
        Request.Builder builder = new Request.Builder();
        Request request = builder.url(url).get().build();
        client.newCall(request).enqueue(callback);
    }

    public void post(String url, Map<String, Object> params, Callback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        // A null map produces an empty form body.
        if (params != null) {
            for (String key : params.keySet()) {
                // Each value is sent as its toString result, so a null value in the map throws a
                // NullPointerException here, before any request is made.
                builder.add(key, params.get(key).toString());
            }
        }
        FormBody body = builder.build();

        Request.Builder reqBuilder = new Request.Builder();
        Request request = reqBuilder.url(url).post(body).build();
        client.newCall(request).enqueue(callback);
    }
}
