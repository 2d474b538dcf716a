package app.weex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.business.main.HomeActivity_;
import com.youzan.mobile.youzanke.business.main.LauncherActivity_;
import com.youzan.mobile.youzanke.medium.weex.YZKWeexView;

import org.junit.Test;

import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

/**
 * The home tab is a Weex page: its URL is looked up in the page config the server lists for the app id, the
 * bundle is downloaded and md5-checked, and the engine renders it in place of the error view.
 */
public class WeexTabTest extends AppTestBase {

    public static final String HOME = "https://weex.shopapp.example/mobile/shopapp-weex/shouye.html";

    @Test
    public void homeTabRendersThePagePublishedForItsUrl() throws Exception {
        // (by reflection: its return type is the server's Gson, outside the sandbox)
        LocalServer.get().misc.getClass().getMethod("addWeexPage", String.class, String.class, String.class)
                .invoke(LocalServer.get().misc, "com.youzan.yzk", HOME, "// home page bundle");
        Activity launcher = launch(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity_.class));
        idle(1500);
        HomeActivity_ home = launch(nextStarted(launcher));
        YZKWeexView weex = find(home.getWindow().getDecorView(), YZKWeexView.class);
        for (int i = 0; i < 20 && !weex.weexBridge.rendered; i++) {
            idle(200);
        }
        assertTrue("home page not rendered", weex.weexBridge.rendered);
        assertEquals(HOME, weex.weexBridge.currentUrl);
        assertFalse(texts(weex).contains("network unavailable"));
    }

    public static <V> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
