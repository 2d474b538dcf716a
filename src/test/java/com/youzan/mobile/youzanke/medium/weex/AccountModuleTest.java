/*
 * Checks the account module on a Weex page. A seller is signed in and an account page opened, then
 * appInfo is called through the module manager with a callback that records what it gets; the
 * first result's token must equal the session token. Calling notifyTokenInvalid afterwards must
 * leave the user signed out.
 */
package com.youzan.mobile.youzanke.medium.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXModuleManager;
import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.business.main.LauncherActivity_;
import com.youzan.mobile.youzanke.medium.base.activity.WeexActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.business.UserManager;

/** A Weex page's "account" module hands the page the session's token, and a page told the token is invalid signs out. */
public class AccountModuleTest extends AppTestBase {

    @Test
    public void pageGetsTheSessionTokenAndSignsOutWhenItIsInvalid() throws Exception {
        Activity launcher = launch(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity_.class));
        idle(1500);
        Activity caller = launch(nextStarted(launcher));
        signIn("Seller");
        WeexActivity.openWeex("https://weex.shopapp.example/mobile/shopapp-weex/account.js", caller);
        WeexActivity screen = launch(nextStarted(caller));
        String instanceId = screen.fragment.weexRenderer.instance.getInstanceId();

        // Either callback method appends here, and the assertion reads index 0 right after the
        // call, so appInfo must answer before callModuleMethod returns.
        List<Object> results = new CopyOnWriteArrayList<>();
        WXModuleManager.callModuleMethod(instanceId, "account", "appInfo", new JSCallback() {
            @Override
            public void invoke(Object data) {
                results.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                results.add(data);
            }
        });
        // The session is checked first, so the token comparison is made against a signed-in user.
        assertTrue(UserManager.isStateLoggedIn());
        assertEquals(UserManager.getToken(), ((Map<?, ?>) results.get(0)).get("token"));

        // notifyTokenInvalid gets no callback; idle(0) lets the sign-out run before the logged-in
        // state is read.
        WXModuleManager.callModuleMethod(instanceId, "account", "notifyTokenInvalid");
        idle(0);
        assertFalse(UserManager.isStateLoggedIn());
    }
}
