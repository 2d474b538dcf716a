/*
 * Checks that a server push of a Weex broadcast event makes the Weex config manager fetch page
 * configs again. The test signs in through the password form, launches the launcher and waits for
 * any config load in progress to finish. It then adds a new page on the local server, so only a
 * later fetch can contain it. Next it resends the push until the server accepts it, and finally
 * polls the manager's configs for the new page's key.
 */
package app.push.weex;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.account.login.PasswordLoginFragment;
import app.account.login.PswLoginActivity;
import app.weex.config.WeexConfigManager;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.account.ui.PswLoginActivity_;
import com.youzan.mobile.youzanke.business.main.LauncherActivity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

/**
 * With a stored login the start opens the IM client and listens for its event pushes; a mobile_broadcast/weex
 * push for an app id fetches that app's Weex page config again. (Own class: the IM event registry is process-wide.)
 */
public class WeexConfigPushTest extends AppTestBase {

    @Test
    public void pageConfigIsFetchedAgainOnAPush() throws Exception {
        LocalServer server = LocalServer.get();
        server.account.register("13800000072", "+86", "Seller", "pass-72");
        PswLoginActivity login = launch(PswLoginActivity_.intentBuilder(RuntimeEnvironment.getApplication())
                .setPhoneNumber("13800000072").get());
        PasswordLoginFragment form = (PasswordLoginFragment)
                login.getSupportFragmentManager().findFragmentById(R.id.frag_container);
        form.passwordInput.setText("pass-72");
        form.submitButton.performClick();
        // The sign-in must finish before the launcher starts, because the start opens the IM
        // client only when a login is stored.
        idle(0);
        launch(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity_.class));
        idle(1500);
        String page = "https://weex.shopapp.example/mobile/shopapp-weex/pushed" + System.nanoTime() + ".html";
        String key = page.replace("https://", "");
        WeexConfigManager manager = WeexConfigManager.getInstance("com.youzan.yzk");
        // Waits up to 30 × 100 ms while manager.loading is set, so a fetch already under way is
        // done before the page is added and cannot pass the test in place of the push.
        for (int i = 0; i < 30 && manager.loading; i++) {
            idle(100);
        }
        // Called by reflection, so the method is looked up only at run time; a renamed method or
        // changed parameter list fails here with NoSuchMethodException rather than at compile
        // time.
        server.misc.getClass().getMethod("addWeexPage", String.class, String.class, String.class)
                .invoke(server.misc, "com.youzan.yzk", page, "// pushed page bundle");

        // The IM client may not be listening yet. The push is therefore resent every 100 ms, up to
        // 50 times, while pushEvent returns 0. The payload names the app id whose config should be
        // fetched again.
        for (int i = 0; i < 50 && server.im().pushEvent("mobile_broadcast", "weex",
                "{\"appType\":\"Android\",\"uri\":\"com.youzan.yzk\"}") == 0; i++) {
            idle(100);
        }
        // The refetch is asynchronous, so configs is polled for up to 20 × 200 ms, about 4 s,
        // before the final assertion.
        for (int i = 0; i < 20 && (manager.configs == null || !manager.configs.containsKey(key)); i++) {
            idle(200);
        }

        assertTrue("config not refreshed", manager.configs != null && manager.configs.containsKey(key));
    }
}
