package com.youzan.mobile.weexmodule.module;

import static org.junit.Assert.assertEquals;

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

import localserver.LocalServer;

/**
 * A page's gateway GET through "zanCarmen" with the cache on: the first answer is stored; the next call gets the
 * stored copy at once and the fresh answer only when it differs.
 */
public class ZanCarmenModuleTest extends AppTestBase {

    @Test
    public void cachedGetAnswersFromTheCacheAndAgainOnlyWhenTheDataChanged() throws Exception {
        LocalServer.get().home.spiderCacheEnabled = false;
        Activity launcher = launch(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity_.class));
        idle(1500);
        Activity caller = launch(nextStarted(launcher));
        WeexActivity.openWeex("https://weex.shopapp.example/mobile/shopapp-weex/carmen.js", caller);
        WeexActivity screen = launch(nextStarted(caller));
        String instanceId = screen.fragment.weexRenderer.instance.getInstanceId();

        assertEquals("[false]", get(instanceId, 1).toString());
        assertEquals("[false]", get(instanceId, 1).toString());
        LocalServer.get().home.spiderCacheEnabled = true;
        assertEquals("[false, true]", get(instanceId, 2).toString());
    }

    /** The "enable" values the page is handed for one call, once the expected count arrived (and a little after). */
    private static List<Object> get(String instanceId, int expected) throws Exception {
        JSONObject params = new JSONObject();
        params.put("url", "mars.prefetch/1.0.0/appcacheconfig");
        JSONObject query = new JSONObject();
        query.put("scene", "weex");
        params.put("params", query);
        params.put("cache", "true");
        List<Object> enables = new CopyOnWriteArrayList<>();
        WXModuleManager.callModuleMethod(instanceId, "zanCarmen", "get", params, new JSCallback() {
            @Override
            public void invoke(Object data) {
                enables.add(((JSONObject) data).getJSONObject("data").get("enable"));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        });
        for (int i = 0; i < 30 && enables.size() < expected; i++) {
            idle(100);
        }
        idle(300);
        return enables;
    }
}
