/*
 * Keeps one debug WebSocket connection and a list of page listeners. The server sends JSON
 * messages, and a message of type "hash" carries a build hash. When the hash changes after the
 * first one, every registered listener's page is refreshed on its activity's UI thread. connect()
 * opens the socket, and onOpen stores it again.
 */
package app.websocket;

import app.weex.host.RefreshRunnable;
import app.weex.host.ActivityHolder;
import app.image.loader.AdImageHelper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketClient {
    public static WebSocketClient instance = new WebSocketClient();
    public WebSocket                webSocket = null;
    /**
     * Copy-on-write, so the message thread can iterate while pages add or remove listeners.
     */
    public List<DebugSocketListener> listeners = new CopyOnWriteArrayList<>();
    public String hash = "";
    public static WebSocketClient getInstance() {
        return instance;
    }

    public WebSocket getWebSocket() {
        return webSocket;
    }

    public void removeListener(DebugSocketListener listener) {
        listeners.remove(listener);
    }

    public void addListener(DebugSocketListener listener) {
        // Null and duplicate listeners are ignored.
        if(listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean connect(String url) {
            // The read timeout is 60 × 100 = 6000 seconds, which is 100 minutes.
            OkHttpClient client = new OkHttpClient.Builder().readTimeout(60 * 100, TimeUnit.SECONDS).build();
        try {
            webSocket = client
                    .newWebSocket(new Request.Builder().url(url)
                            .addHeader("sec-websocket-protocol", "echo-protocol").build(), new SocketListener());
        } catch (Exception e){
            AdImageHelper.logException(e);
            // Returns false only when building the socket throws. Later connection failures arrive
            // in onFailure, which does nothing beyond the base class.
            return false;
        }

        return true;
    }

    public class SocketListener extends WebSocketListener {


        @Override public void onOpen(WebSocket socket, Response response) {
            webSocket = socket;
        }

        @Override public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            super.onFailure(webSocket, t, response);
        }

        @Override public void onMessage(WebSocket webSocket, String text) {
            super.onMessage(webSocket, text);
            AdImageHelper.log(text);
            JSONObject jsonObject = JSON.parseObject(text);
            // Expected shape: {"type":"hash","data":"..."}. Messages of any other type are
            // ignored.
            if(jsonObject.getString("type").equals("hash")){
                String newHash = jsonObject.getString("data");
                if(!newHash.equals(hash)){
                    // the first hash is only remembered; later changes notify the listeners
                    if(TextUtils.isEmpty(hash)){
                        hash = newHash;
                    } else {
                        hash = newHash;
                        for(DebugSocketListener url : listeners){
                            if(url != null) {
                                // Each listener must be an ActivityHolder, and the refresh runs on
                                // its page's activity.
                                ActivityHolder page = (ActivityHolder) url;
                                page.page.activity.runOnUiThread(new RefreshRunnable(page));
                            }
                        }
                    }
                }
            }
        }

        @Override public void onMessage(WebSocket webSocket, ByteString bytes) {
            super.onMessage(webSocket, bytes);
        }

        @Override public void onClosing(WebSocket webSocket, int code, String reason) {
            super.onClosing(webSocket, code, reason);
        }

        @Override public void onClosed(WebSocket webSocket, int code, String reason) {
            super.onClosed(webSocket, code, reason);
        }


    }
}
