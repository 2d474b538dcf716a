/*
 * Exercises the navigator, param storage, device and tracking modules on Weex pages opened the way
 * the app opens them. Each test launches the launcher, idles, follows its next activity to a
 * caller, and opens the page from there. Module methods are invoked by name through
 * WXModuleManager with the page's instance id, as a script would call them. Results are checked on
 * the shared AppConfig, the started intents, the window flags and the stored analytics events.
 */
package com.youzan.weex.extend.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXModuleManager;
import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.business.main.LauncherActivity_;
import com.youzan.mobile.youzanke.medium.base.activity.WeexActivity;
import com.youzan.weex.ui.ZWeexActivity;
import com.youzan.weex.ui.ZWeexFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.config.AppConfig;

/**
 * The library's page modules on a Weex page: navigator ("zNavigator"), param storage ("zParamStorage"), device
 * ("zDevice") and tracking ("zEvent").
 */
public class PageModulesTest extends AppTestBase {

    @Test
    public void navigatorOpensTheUrlInANewPageWhichTakesTheStoredParams() throws Exception {
        WeexActivity screen = openPage("https://weex.shopapp.example/mobile/shopapp-weex/list.js");
        // Module calls are routed by this instance id, so every call in the test targets this
        // page.
        String instanceId = screen.fragment.weexRenderer.instance.getInstanceId();
        Map<String, Object> changed = new HashMap<>();
        changed.put("alias", "cup");
        WXModuleManager.callModuleMethod(instanceId, "zParamStorage", "setParam", "goodsChanged", changed);
        AppConfig config = AppConfig.getInstance(screen);
        // setParam keeps the tag on the AppConfig singleton until a later page takes it, which the
        // last assertion checks.
        assertEquals("goodsChanged", config.tag);

        JSONObject open = new JSONObject();
        open.put("url", "https://weex.shopapp.example/mobile/shopapp-weex/detail.js");
        List<Object> results = new CopyOnWriteArrayList<>();
        // The same list serves as success and failure callback, so results.get(0) holds whichever
        // fires first; WX_SUCCESS means the open worked.
        WXModuleManager.callModuleMethod(instanceId, "zNavigator", "open", open, callback(results), callback(results));
        Intent next = nextStarted(screen);
        // The url opens in a new activity, with the url as the intent's data and not as an extra.
        assertEquals(ZWeexActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(open.getString("url"), next.getDataString());
        assertEquals("WX_SUCCESS", results.get(0));

        ZWeexActivity detail = launch(next);
        // Polls for up to 20 times at 100 ms for the new page's rendered flag before checking that
        // the tag was consumed.
        for (int i = 0; i < 20 && !((ZWeexFragment) detail.fragment).weexPage.rendered; i++) {
            idle(100);
        }
        assertTrue("new page not rendered", ((ZWeexFragment) detail.fragment).weexPage.rendered);
        // the page that appears next is handed the stored params once
        assertNull(config.tag);
    }

    @Test
    public void deviceModuleTurnsTheStatusBarLight() throws Exception {
        WeexActivity screen = openPage("https://weex.shopapp.example/mobile/shopapp-weex/light.js");
        WXModuleManager.callModuleMethod(screen.fragment.weexRenderer.instance.getInstanceId(), "zDevice",
                "setStatusBarLightMode");
        // Only the light-status-bar bit is tested; other system UI flags may be set too.
        int flags = screen.getWindow().getDecorView().getSystemUiVisibility();
        assertTrue((flags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
    }

    @Test
    public void trackingModuleSendsPageEventsToTheAnalytics() throws Exception {
        WeexActivity screen = openPage("https://weex.shopapp.example/mobile/shopapp-weex/track.js");
        String instanceId = screen.fragment.weexRenderer.instance.getInstanceId();
        // track takes an event name and a JSON string; trackPerformance takes a full event
        // description with type, page, name and parameters.
        WXModuleManager.callModuleMethod(instanceId, "zEvent", "track", "goods_click", "{\"alias\":\"cup\"}");
        WXModuleManager.callModuleMethod(instanceId, "zEvent", "trackPerformance", "goods_share",
                "{\"eventType\":4,\"pageType\":\"goods\",\"eventName\":\"share goods\",\"parameter\":{\"alias\":\"pot\"}}");

        // Each event is found by one key and value in its parameters, which tells the two calls
        // apart.
        assertNotNull("track not stored", storedEvent("alias", "cup"));
        assertNotNull("trackPerformance not stored", storedEvent("alias", "pot"));
    }

    /**
     * The launcher needs 1.5 s of idling before it starts its next activity; that activity then
     * serves as the context for openWeex.
     */
    private WeexActivity openPage(String url) throws Exception {
        Activity launcher = launch(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity_.class));
        idle(1500);
        Activity caller = launch(nextStarted(launcher));
        WeexActivity.openWeex(url, caller);
        return launch(nextStarted(caller));
    }

    /**
     * Records every value handed back, whether the callback is one-shot or kept alive.
     */
    private static JSCallback callback(List<Object> results) {
        return new JSCallback() {
            @Override
            public void invoke(Object data) {
                results.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                results.add(data);
            }
        };
    }
}
