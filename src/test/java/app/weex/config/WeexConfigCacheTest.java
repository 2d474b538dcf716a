/*
 * Checks that the Weex page config list survives a restart through the prefs cache and is not
 * overwritten by an error reply. The app starts from the launcher so both managers fetch their
 * lists. The yzk list is then stored under weex-config in the youzan-weex prefs. Next the memory
 * caches are cleared and a new manager is built and told to load, and its configs must come from
 * the prefs. Last, an error body is fed straight to the response callback.
 */
package app.weex.config;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.business.main.LauncherActivity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.storage.MemoryCache;
import app.storage.PrefsCache;
import localserver.LocalServer;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The fetched page config list is kept in memory and in the prefs; a manager that starts again (memory gone, before
 * any fetch) takes its configs from the prefs; an error answer keeps them.
 */
public class WeexConfigCacheTest extends AppTestBase {

    @Test
    public void configListIsTakenFromThePrefsOnTheNextStart() throws Exception {
        String page = "https://weex.shopapp.example/mobile/shopapp-weex/cached.html";
        // The page is listed under the yzk app id, so that manager's fetch includes it.
        LocalServer.get().misc.getClass().getMethod("addWeexPage", String.class, String.class, String.class)
                .invoke(LocalServer.get().misc, "com.youzan.yzk", page, "// cached page");
        Activity launcher = launch(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity_.class));
        idle(1500);
        launch(nextStarted(launcher));
        WeexConfigManager manager = WeexConfigManager.getInstance("com.youzan.yzk");
        WeexConfigManager mars = WeexConfigManager.getInstance("com.dornevik.mars");
        // The loop waits while either manager reports loading, up to 20 steps, before the yzk list
        // is loaded again.
        for (int i = 0; i < 20 && (manager.loading || mars.loading); i++) {
            idle(200);
        }
        manager.loadConfigs();
        PrefsCache prefs = PrefsCache.forName("youzan-weex");
        for (int i = 0; i < 20 && !prefs.getString("weex-config", "").contains("cached.html"); i++) {
            idle(200);
        }

        // With every memory cache cleared, the prefs are the only place the new manager can find
        // the list.
        MemoryCache.caches.clear();
        WeexConfigManager restarted = new WeexConfigManager("com.youzan.yzk");
        // The new manager is given the application context by hand, and message 1 on its handler
        // starts the load the loop below waits on.
        restarted.context = RuntimeEnvironment.getApplication();
        restarted.handler.sendEmptyMessage(1);
        // Configs are keyed by the normalized URL, so the lookup key has to go through the same
        // normalization.
        String key = restarted.normalizeUrl(page);
        for (int i = 0; i < 20 && (restarted.configs == null || !restarted.configs.containsKey(key)); i++) {
            idle(100);
        }
        assertTrue("config not taken from the prefs", restarted.configs != null && restarted.configs.containsKey(key));

        // An error answer (an expired token) leaves the good configs in memory and in the prefs.
        Request request = new Request.Builder().url(LocalServer.get().url()).build();
        // The callback gets a 200 reply whose body holds an error_response with code 40010, and
        // null for the call.
        new ConfigResponseCallback(restarted).onResponse(null, new Response.Builder().request(request)
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(null, "{\"error_response\":{\"code\":40010}}")).build());
        idle(200);
        // Both the in-memory map and the stored prefs text must still hold the cached page.
        assertTrue("configs lost to an error answer", restarted.configs != null && restarted.configs.containsKey(key));
        assertTrue("cache lost to an error answer", prefs.getString("weex-config", "").contains("cached.html"));
    }
}
