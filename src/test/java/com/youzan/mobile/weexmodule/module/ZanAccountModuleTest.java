/*
 * Starts the app from the launcher, follows it to the screen it starts next, and opens a Weex page
 * from that screen. It then calls the page's native modules by instance id through
 * WXModuleManager. All callbacks append to one shared list in call order: index 0 is isLogin
 * before signIn, index 1 is isLogin after it, and index 2 is the close call.
 */
package com.youzan.mobile.weexmodule.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** A page asks "zanAccount" whether the user is signed in, and "zanNavigator" closes it. */
public class ZanAccountModuleTest extends AppTestBase {

    @Test
    public void pageSeesTheSignInAndClosesItself() throws Exception {
        Activity launcher = launch(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity_.class));
        // 1.5 s of clock lets the launcher start the screen it moves on to.
        idle(1500);
        Activity caller = launch(nextStarted(launcher));
        WeexActivity.openWeex("https://weex.shopapp.example/mobile/shopapp-weex/me.js", caller);
        WeexActivity screen = launch(nextStarted(caller));
        // Module calls are routed by this id, so they reach the modules bound to this screen's
        // instance.
        String instanceId = screen.fragment.weexRenderer.instance.getInstanceId();
        // CopyOnWriteArrayList accepts appends from any thread while the test reads it by index.
        List<Object> results = new CopyOnWriteArrayList<>();

        WXModuleManager.callModuleMethod(instanceId, "zanAccount", "isLogin", callback(results));
        signIn("Seller");
        WXModuleManager.callModuleMethod(instanceId, "zanAccount", "isLogin", callback(results));
        assertEquals(Boolean.FALSE, ((JSONObject) results.get(0)).get("data"));
        assertEquals(Boolean.TRUE, ((JSONObject) results.get(1)).get("data"));

        WXModuleManager.callModuleMethod(instanceId, "zanNavigator", "close", callback(results));
        assertTrue(screen.isFinishing());
        assertEquals(Boolean.TRUE, ((JSONObject) results.get(2)).get("success"));
    }

    /**
     * Both callback kinds append, so a result is recorded whichever one the module uses.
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
