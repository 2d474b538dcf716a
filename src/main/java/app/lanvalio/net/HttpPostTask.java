/*
 * Sends one form-encoded HTTP POST and handles the reply as the GET task does: the body is parsed
 * with Gson into the callback's envelope type and onSuccess or onError is posted to the main
 * thread. Parameters, when present, are written as key=value pairs joined by '&'.
 */
package app.lanvalio.net;

import app.net.url.UrlFactory;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * Http post request
 */

public class HttpPostTask implements Runnable {

    public final ApiClient client;
    public final String url;
    public final Map params;
    public final ApiClient.ResponseCallback callback;

    public HttpPostTask(ApiClient client, String url, Map params, ApiClient.ResponseCallback callback) {
        this.client = client;
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        InputStream in = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(UrlFactory.route(url)).openConnection();
            connection.setConnectTimeout(30 * 1000);
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            // Output is enabled only when there are parameters; with a null map the request is
            // sent without a body.
            connection.setDoOutput(params != null);
            connection.connect();

            if (params != null) {
                OutputStream out = connection.getOutputStream();
                StringBuilder paramBuilder = new StringBuilder();
                // Keys and values go through String.valueOf, so a null value is sent as "null",
                // then are URL-encoded as UTF-8 in the map's iteration order; e.g. {q="a b", n=1}
                // becomes q=a+b&n=1.
                Iterator iterator = params.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    paramBuilder.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                    paramBuilder.append("&");
                }
                // Drops the trailing '&'; an empty map leaves an empty body.
                if (paramBuilder.length() > 0) {
                    paramBuilder.deleteCharAt(paramBuilder.length() - 1);// delete last '&'
                }
                String postContent = paramBuilder.toString();
                out.write(postContent.getBytes("UTF-8"));
                out.flush();
            }

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.flush();
                String responseStr = new String(out.toByteArray(), "UTF-8").trim();
                out.close();

                final ApiResponse apiResponse = client.gson.fromJson(responseStr, callback.responseType);
                // A null response field, for example when only error_response is present, is
                // reported as an IllegalStateException.
                if (apiResponse.response != null) {
                    client.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(apiResponse.response);
                        }
                    });
                } else {
                    client.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(new IllegalStateException("error response"));
                        }
                    });
                }
            } else {
                // Non-200 replies become an IOException such as "HTTP 500" and reach onError
                // through the catch below.
                throw new IOException("HTTP " + connection.getResponseCode());
            }
        } catch (final IOException e) {
            // IOExceptions, including the non-200 case, are posted to the main thread as onError
            // with the original exception.
            e.printStackTrace();
            client.handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(e);
                }
            });
        } finally {
            // The connection and input stream are released whether the request succeeded or
            // failed.
            if (connection != null) {
                connection.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
