/*
 * Two checks on a Weex page's navigation modules, each on a fresh page that openPage opens.
 * yzkNavigator.open takes a JSON string with a url and must start the web-view screen with that
 * url as URL_EXTRA. yzkBridge.call with type doAction and action degradeH5 must finish the Weex
 * screen and start the same web screen with the url from its data object.
 */
package com.youzan.mobile.youzanke.medium.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXModuleManager;
import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.business.main.LauncherActivity_;
import com.youzan.mobile.youzanke.medium.base.activity.SimpleWebViewActivity_;
import com.youzan.mobile.youzanke.medium.base.activity.WeexActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A Weex page's own navigation: "yzkNavigator" opens a link through the URL router, "yzkBridge" degrades to the web page. */
public class NavigatorModulesTest extends AppTestBase {

    /**
     * One link is shared by both tests so the started intent's extra can be compared with exactly
     * what was sent.
     */
    static final String LINK = "https://h5.shop.example/goods?alias=cup";

    @Test
    public void navigatorOpensAWebLinkInTheWebScreen() throws Exception {
        WeexActivity screen = openPage("https://weex.shopapp.example/mobile/shopapp-weex/nav.js");
        // Here the argument is a JSON string built by concatenation, while the bridge test passes
        // fastjson JSONObjects.
        WXModuleManager.callModuleMethod(screen.fragment.weexRenderer.instance.getInstanceId(), "yzkNavigator", "open",
                "{\"url\":\"" + LINK + "\"}");
        Intent next = nextStarted(screen);
        assertEquals(SimpleWebViewActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(LINK, next.getStringExtra(SimpleWebViewActivity_.URL_EXTRA));
    }

    @Test
    public void bridgeDegradeClosesThePageAndOpensItsWebVersion() throws Exception {
        WeexActivity screen = openPage("https://weex.shopapp.example/mobile/shopapp-weex/degrade.js");
        JSONObject data = new JSONObject();
        data.put("url", LINK);
        JSONObject params = new JSONObject();
        params.put("type", "doAction");
        params.put("action", "degradeH5");
        params.put("data", data);
        // The cast gives the null a type, so it is passed as the one callback argument.
        WXModuleManager.callModuleMethod(screen.fragment.weexRenderer.instance.getInstanceId(), "yzkBridge", "call",
                params, (JSCallback) null);
        // The Weex screen must already be finishing when the call returns, before the next started
        // intent is read.
        assertTrue(screen.isFinishing());
        Intent next = nextStarted(screen);
        assertEquals(SimpleWebViewActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(LINK, next.getStringExtra(SimpleWebViewActivity_.URL_EXTRA));
    }

    /**
     * Launches the app, allows 1500 ms of idle time, opens the given page from the activity the
     * launcher started and returns the Weex screen; no one is signed in on this path.
     */
    private WeexActivity openPage(String url) throws Exception {
        Activity launcher = launch(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity_.class));
        idle(1500);
        Activity caller = launch(nextStarted(launcher));
        WeexActivity.openWeex(url, caller);
        return launch(nextStarted(caller));
    }
}
