/*
 * Keeps one WeexSession per uri in a static map and holds process-wide auth state: client
 * credentials, the fetched access token and a debug token. Pages look up sessions by key to reach
 * their Tracker, and uri names the WeexConfigManager used for config lookups. fetchAccessToken
 * posts the credentials through HttpClient and stores the returned token, while getAccessToken
 * prefers debugToken when set. Module and component registration forward to WXSDKEngine and only
 * log failures.
 */
package app.weex.host;

import app.weex.config.WeexConfigManager;
import app.push.weex.PushUpdater;
import app.net.http.HttpClient;
import app.image.loader.AdImageHelper;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;
import com.youzan.weex.config.entities.ZWeexConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class WeexSession implements WeexSessionApi {

    public static boolean initialized = false;

    public String uri;

    public Tracker tracker;

    /**
     * client_id/secret/access-token
     */
    public static String clientId;

    public static String clientSecret;

    public static String accessToken;

    public Context context;

    public static String debugToken;

    /**
     * Filled lazily by getInstance, keyed by uri.
     */
    public static Map<String, WeexSession> sessions = new HashMap<>();

    public WeexSession(String uri) {
        this.uri = uri;
    }

    /**
     * With both credentials non-empty, it posts them and reports from the HTTP callback; otherwise
     * it reports false at once on the calling thread.
     */
    public static void fetchAccessToken(final AuthListener listener) {
        if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(clientSecret)) {
            Map<String,Object> params = new HashMap<String,Object>();
            params.put("client_id", clientId);
            params.put("client_secret", clientSecret);
            HttpClient.instance.post("https://auth.example/sso/open/initToken", params, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (listener != null) {
                        listener.onResult(false);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Success is reported whenever the response has a data object, and accessToken
                    // takes that object's access_token value even if the key is absent.
                    JSONObject jsonObject = AdImageHelper.parseJson(response.body().string());
                    boolean isAuth = false;
                    if (jsonObject != null) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data != null) {
                            accessToken = data.getString("access_token");
                            isAuth = true;
                        }
                    }
                    if (listener != null) {
                        listener.onResult(isAuth);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onResult(false);
            }
        }
    }

    /**
     * Lazily creates and caches the session, so repeated calls with one uri return the same object
     * and the same tracker.
     */
    public static WeexSession getInstance(String uri) {
        WeexSession session = sessions.get(uri);
        if (session == null) {
            session = new WeexSession(uri);
            sessions.put(uri, session);
        }
        return session;
    }

    /**
     *  设置调试token
     */
    @Deprecated
    public void setDebugToken(String debugToken) {
        // The field is static, so this token applies to all sessions and takes priority in
        // getAccessToken.
        this.debugToken = debugToken;
    }

    public static void registerModule(String name, Class<? extends WXModule> moduleClz) {
        try {
            WXSDKEngine.registerModule(name, moduleClz);
        } catch (WXException e) {
            AdImageHelper.logError(e);
        }
    }

    /**
     * Both values are static, so every session shares one credential pair.
     */
    public void setClientCredentials(String id, String secret) {
        clientId = id;
        clientSecret = secret;
    }

    public boolean hasConfig(String url) {
        WeexConfigManager manager = WeexConfigManager.getInstance(uri);
        Map<String, ZWeexConfig> configs = manager.configs;
        // A null or empty config map answers false without normalizing the URL.
        if (configs == null || configs.size() == 0) return false;
        String fixedUrl = manager.normalizeUrl(url);
        ZWeexConfig config = manager.configs.get(fixedUrl);
        return config != null;
    }

    public static void registerComponent(String name, Class<? extends WXComponent> clz) {
        try {
            WXSDKEngine.registerComponent(name, clz);
        } catch (WXException e) {
            AdImageHelper.logError(e);
        }
    }

    public static PushUpdater reporter = new PushUpdater();

    /**
     * A non-empty debugToken overrides the fetched accessToken.
     */
    public static String getAccessToken() {
        if (TextUtils.isEmpty(debugToken)) {
            return accessToken;
        } else {
            return debugToken;
        }
    }
}
