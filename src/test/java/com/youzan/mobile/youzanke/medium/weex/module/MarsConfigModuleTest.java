/*
 * Checks that a Weex page can read config-center values. seedConfig puts a yzk-app entry on the
 * local server. The app is launched and polled until the config center has fetched title, and only
 * then is a config page opened. Its instance calls marsConfig.getJsonArray for tabs and
 * zanConfigCenter.get for yzk-app and title with one shared callback. The results must be the
 * parsed list and a JSONObject whose data is the title.
 */
package com.youzan.mobile.youzanke.medium.weex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXModuleManager;
import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.business.main.LauncherActivity_;
import com.youzan.mobile.youzanke.medium.base.activity.WeexActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.config.center.ConfigCenter;
import localserver.LocalServer;
import localserver.MiscRoutes;

/** A Weex page reads the app's config-center values: a list through "marsConfig", one value through "zanConfigCenter". */
public class MarsConfigModuleTest extends AppTestBase {

    @Test
    public void pageReadsTheFetchedAppConfig() throws Exception {
        // tabs holds a JSON array written as a string, which getJsonArray must parse into the list
        // printed as [home, mine].
        seedConfig("{\"tabs\":\"[\\\"home\\\",\\\"mine\\\"]\",\"title\":\"Shop\"}");
        Activity launcher = launch(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity_.class));
        idle(1500);
        Activity caller = launch(nextStarted(launcher));
        // Polls up to 50 idles of 100 ms until title is fetched, so the page's calls read a filled
        // config center rather than an empty one.
        for (int i = 0; i < 50 && ConfigCenter.Companion.getInstance().getConfigValue("yzk-app", "title") == null; i++) {
            idle(100);
        }
        assertNotNull("config not fetched", ConfigCenter.Companion.getInstance().getConfigValue("yzk-app", "title"));
        WeexActivity.openWeex("https://weex.shopapp.example/mobile/shopapp-weex/config.js", caller);
        WeexActivity screen = launch(nextStarted(caller));
        String instanceId = screen.fragment.weexRenderer.instance.getInstanceId();

        List<Object> results = new CopyOnWriteArrayList<>();
        JSCallback callback = new JSCallback() {
            @Override
            public void invoke(Object data) {
                results.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                results.add(data);
            }
        };
        // Both calls share one callback, so index 0 is the array and index 1 the value, in call
        // order; reading them at once expects both modules to answer before their calls return.
        WXModuleManager.callModuleMethod(instanceId, "marsConfig", "getJsonArray", "tabs", callback);
        WXModuleManager.callModuleMethod(instanceId, "zanConfigCenter", "get", "yzk-app", "title", callback);

        assertEquals("[home, mine]", results.get(0).toString());
        assertEquals("Shop", ((JSONObject) results.get(1)).get("data"));
    }

    /** The server runs outside the sandbox with its own Gson classes, so its entry is built there. */
    @SuppressWarnings("unchecked")
    private static void seedConfig(String configsJson) throws Exception {
        // JsonParser is loaded through the server's class loader, so the parsed object is the
        // server's Gson JsonObject, the type ConfigEntry's constructor takes.
        ClassLoader server = LocalServer.class.getClassLoader();
        Object parsed = server.loadClass("com.google.gson.JsonParser").getMethod("parseString", String.class).invoke(null, configsJson);
        Object configs = parsed.getClass().getMethod("getAsJsonObject").invoke(parsed);
        // The constructor is looked up with the server-loaded JsonObject class and given 2 as its
        // int argument; the entry then goes into the server's configs map under yzk-app.
        Object entry = MiscRoutes.ConfigEntry.class.getConstructor(int.class, server.loadClass("com.google.gson.JsonObject"))
                .newInstance(2, configs);
        ((java.util.Map<String, Object>) (java.util.Map<?, ?>) LocalServer.get().misc.configs).put("yzk-app", entry);
    }
}
