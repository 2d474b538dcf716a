/*
 * Checks that a connectivity-change broadcast makes the Weex config manager fetch page configs
 * again. After the launcher and the screen it starts are up, a uniquely named page is added on the
 * local server. The test confirms the manager does not hold that page yet, sends
 * CONNECTIVITY_ACTION, and polls up to 20 × 200 ms for the page's scheme-less key to appear in
 * configs.
 */
package app.push.weex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.business.main.LauncherActivity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.weex.config.WeexConfigManager;
import localserver.LocalServer;

/** When the network comes back, the Weex page config of every app id is fetched again. */
public class WeexConfigRefreshTest extends AppTestBase {

    @Test
    public void pageConfigIsFetchedAgainWhenTheNetworkComesBack() throws Exception {
        Activity launcher = launch(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity_.class));
        idle(1500);
        // Launches the screen the launcher started, so start-up is complete before the page is
        // added.
        launch(nextStarted(launcher));
        String page = "https://weex.shopapp.example/mobile/shopapp-weex/new" + System.nanoTime() + ".html";
        String key = page.replace("https://", "");
        WeexConfigManager manager = WeexConfigManager.getInstance("com.youzan.yzk");
        LocalServer.get().misc.getClass().getMethod("addWeexPage", String.class, String.class, String.class)
                .invoke(LocalServer.get().misc, "com.youzan.yzk", page, "// new page bundle");
        // This precondition shows that the key found later comes from the refresh, not from an
        // earlier load.
        assertFalse(manager.configs != null && manager.configs.containsKey(key));

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        for (int i = 0; i < 20 && (manager.configs == null || !manager.configs.containsKey(key)); i++) {
            idle(200);
        }
        assertTrue("config not refreshed", manager.configs != null && manager.configs.containsKey(key));
    }
}
