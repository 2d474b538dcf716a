/*
 * Exercises the retry path of the home tab's Weex view. The server first lists only another page,
 * so once that list arrives, a refresh of the home view shows the error view. The home page is
 * then added on the server. A first tap on the error view fetches the list again, and a second
 * tap, once the page is listed, renders it.
 */
package app.weex.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.business.main.HomeActivity_;
import com.youzan.mobile.youzanke.business.main.LauncherActivity_;
import com.youzan.mobile.youzanke.medium.weex.YZKWeexView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.weex.config.WeexConfigManager;
import localserver.LocalServer;

/**
 * A home tab whose page the config list lacks shows the error view; a tap on it fetches the config list again, and
 * once the page is listed the retry renders it.
 */
public class WeexRetryTest extends AppTestBase {

    @Test
    public void retryOnTheErrorViewFetchesTheConfigAgainAndRendersThePage() throws Exception {
        Object misc = LocalServer.get().misc;
        // The method is kept so the home page can be added later, after the first fetch has
        // already happened.
        java.lang.reflect.Method addPage = misc.getClass().getMethod("addWeexPage", String.class, String.class, String.class);
        addPage.invoke(misc, "com.youzan.yzk", "https://weex.shopapp.example/mobile/shopapp-weex/other.html", "// other");
        Activity launcher = launch(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity_.class));
        idle(1500);
        HomeActivity_ home = launch(nextStarted(launcher));
        YZKWeexView weex = WeexTabTest.find(home.getWindow().getDecorView(), YZKWeexView.class);
        WeexConfigManager manager = WeexConfigManager.getInstance("com.youzan.yzk");
        // Waits for the first list, which lacks the home page, before the refresh that must end on
        // the error view.
        for (int i = 0; i < 20 && (manager.configs == null || manager.configs.isEmpty()); i++) {
            idle(200);
        }
        weex.refresh();
        idle(0);
        assertTrue("no error view", weex.errorView != null && weex.errorView.getVisibility() == View.VISIBLE);

        addPage.invoke(misc, "com.youzan.yzk", WeexTabTest.HOME, "// home page bundle");
        String key = manager.normalizeUrl(WeexTabTest.HOME);
        // The first tap only fetches the list again; the loop waits until the home URL's
        // normalized key appears in it.
        weex.errorView.performClick();
        for (int i = 0; i < 20 && !manager.configs.containsKey(key); i++) {
            idle(200);
        }
        assertTrue("config not fetched again", manager.configs.containsKey(key));
        // A second tap on the same error view renders the page now that it is listed.
        weex.errorView.performClick();
        for (int i = 0; i < 20 && !weex.weexBridge.rendered; i++) {
            idle(200);
        }
        assertTrue("page not rendered on retry", weex.weexBridge.rendered);
    }
}
