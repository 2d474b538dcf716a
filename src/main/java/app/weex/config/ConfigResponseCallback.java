/*
 * Handles the HTTP reply to a config request sent by WeexConfigManager.sendRequest and writes the
 * results back into that manager's public fields. A failure clears the loading flag and asks again
 * through requestConfig while retryCount is below 3; after that it reports status 1. A body or
 * "response" field that does not parse reports status 2, and refreshes the access token when
 * error_response says so. A parsed map is cached in memory and in preferences, replaces
 * manager.configs, reports success and queues one ConfigUpdateTask per page.
 */
package app.weex.config;

import app.weex.host.ConfigLoadListener;
import app.weex.host.WeexSession;
import app.storage.MemoryCache;
import app.storage.PrefsCache;
import app.storage.PrefsWriter;
import app.image.loader.AdImageHelper;

import com.alibaba.fastjson.JSONObject;
import com.youzan.weex.config.entities.ZWeexConfig;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ConfigResponseCallback implements Callback {

    /**
     * ConfigUpdateTask reaches the manager through this field.
     */
    public final WeexConfigManager manager;

    public ConfigResponseCallback(WeexConfigManager manaager) {
        this.manager = manaager;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        AdImageHelper.logException(e);
        manager.loading = false;
        // retryCount starts at 0 and onResponse resets it, so three failures in a row are retried
        // and the fourth is reported. Retries pass null params, so they take the access-token path
        // and not the signed one.
        if (manager.retryCount < 3) {
            manager.retryCount++;
            manager.requestConfig(manager.uri, manager.version, null);
        } else {
            for (ConfigLoadListener listener : manager.listeners) {
                if (listener != null) {
                    listener.onStatus(false, 1);
                }
            }
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        manager.retryCount = 0;
        String json = response.body().string();

        JSONObject rawResult = AdImageHelper.parseJson(json);
        if (null == rawResult) {
            for (ConfigLoadListener listener : manager.listeners) {
                if (listener != null) {
                    listener.onStatus(false, 2);
                }
            }
            manager.loading = false;
            return;
        }

        // The same string that is parsed here is the one cached, so the config thread can parse it
        // again later with parseConfigMap.
        String cacheData = rawResult.getString("response");
        Map<String, ZWeexConfig> configs = manager.parseConfigMap(cacheData);
        if (configs != null) {
            MemoryCache.put("youzan-weex", "weex-config", cacheData);
            PrefsCache prefsCache = PrefsCache.forName("youzan-weex");
            // The preferences write runs on that cache's own executor. If it is shut down, only
            // the disk copy is skipped: the memory copy and manager.configs still update.
            if (!prefsCache.executor.isShutdown()) {
                prefsCache.executor.execute(new PrefsWriter(prefsCache, "weex-config", cacheData));
            }
            manager.configs = configs;
        }
        // loading is cleared before listeners are notified, so a listener may start a new request
        // from onStatus.
        manager.loading = false;

        if (configs == null) {
            for (ConfigLoadListener listener : manager.listeners) {
                if (listener != null) {
                    listener.onStatus(false, 2);
                }
            }

            JSONObject errorResp = rawResult.getJSONObject("error_response");
            if (AdImageHelper.hasErrorResponse(errorResp)) {
                WeexSession.getInstance(manager.uri);
                WeexSession.fetchAccessToken(null);
            }
        } else {
            for (ConfigLoadListener listener : manager.listeners) {
                if (listener != null) {
                    listener.onStatus(true, 0);
                }
            }

            Set<Map.Entry<String, ZWeexConfig>> cfgEntrySet = manager.configs.entrySet();
            for (Map.Entry<String, ZWeexConfig> item : cfgEntrySet) {
                final ZWeexConfig config = item.getValue();
                // Each config's page is prefetched on the manager's pool. The tasks pass no
                // callback, so they only fill the caches.
                if (!manager.executor.isShutdown()) {
                    manager.executor.execute(new ConfigUpdateTask(this, config));
                }
            }
        }
    }
}
