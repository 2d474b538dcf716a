/*
 * Runs one HTTP GET, reads the whole body as UTF-8 text and parses it with Gson into the
 * callback's declared envelope type. The outcome is posted to the client's main-thread handler:
 * onSuccess with the envelope's response field, or onError.
 */
package app.lanvalio.net;

import app.net.url.UrlFactory;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Http get request
 */

public class HttpGetTask implements Runnable {

    public final ApiClient client;
    public final String url;
    public final ApiClient.ResponseCallback callback;

    public HttpGetTask(ApiClient client, String url, ApiClient.ResponseCallback callback) {
        this.client = client;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        InputStream in = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(UrlFactory.route(url)).openConnection();
            // 30-second connect timeout; the URL is first passed through UrlFactory.route.
            connection.setConnectTimeout(30 * 1000);
            connection.setRequestMethod("GET");
            connection.connect();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.flush();
                // The body is buffered fully in memory and trimmed before parsing.
                String responseStr = new String(out.toByteArray(), "UTF-8").trim();
                out.close();
                final ApiResponse apiResponse = client.gson.fromJson(responseStr, callback.responseType);
                // A parsed envelope whose response is null, such as one holding only
                // error_response, becomes an IllegalStateException, and the error object is not
                // passed on.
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
                // Non-200 statuses become an IOException such as "HTTP 500", handled by the catch
                // below.
                throw new IOException("HTTP " + connection.getResponseCode());
            }
        } catch (final Exception e) {
            // Any Exception from this block, including a JSON parse error, is posted to the main
            // thread as onError.
            e.printStackTrace();
            client.handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(e);
                }
            });
        } finally {
            // The in-memory buffer needs no release; only the connection and input stream are
            // closed.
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
