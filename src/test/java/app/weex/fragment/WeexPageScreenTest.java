/*
 * Opens a configured Weex page through the URL router and checks the screen it lands in.
 * openRoutedPage lists the page on the local server, starts the app through the launcher to home,
 * and waits for the yzk config to contain the page. It then routes the URL, launches the Weex
 * screen that was started, and waits for its renderer to finish. The tests check what was
 * rendered, and that a login event brings a second render under a new instance id.
 */
package app.weex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.business.main.LauncherActivity_;
import com.youzan.mobile.youzanke.medium.base.activity.WeexActivity;
import com.youzan.mobile.youzanke.medium.event.LoginEvent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.common.util.EventBus;
import app.common.util.UrlRouter;
import app.weex.config.WeexConfigManager;
import localserver.LocalServer;

/**
 * A page URL the yzk config lists opens, through the URL router, in the Weex page screen, which renders its bundle; a
 * sign-in renders it again.
 */
public class WeexPageScreenTest extends AppTestBase {

    /**
     * The server lists this page without its query string, and the configs are searched through
     * normalizeUrl.
     */
    static final String PAGE = "https://weex.shopapp.example/mobile/shopapp-weex/goods.html?alias=cup";

    @Test
    public void routedPageUrlRendersInTheWeexScreen() throws Exception {
        WeexFragment page = openRoutedPage();

        assertEquals("com.youzan.yzk", page.appId);
        assertTrue("page not rendered", page.weexRenderer.rendered);
        assertEquals(1, page.rootView.getChildCount());
        // parseQuery splits the query into keyed values, so alias=cup reads back as cup.
        assertEquals("cup", page.parseQuery(PAGE).getString("alias"));
    }

    @Test
    public void signingInRendersThePageAgainInANewInstance() throws Exception {
        WeexFragment page = openRoutedPage();
        // The instance id from before the login is kept to show that the new render uses a
        // different instance.
        String before = page.weexRenderer.instance.getInstanceId();

        // Posting a LoginEvent on the app's event bus is what leads to the second render.
        EventBus.post(new LoginEvent());
        for (int i = 0; i < 20 && !page.weexRenderer.rendered; i++) {
            idle(200);
        }

        assertNotEquals(before, page.weexRenderer.instance.getInstanceId());
        assertTrue("page not rendered again", page.weexRenderer.rendered);
    }

    private static WeexFragment openRoutedPage() throws Exception {
        LocalServer.get().misc.getClass().getMethod("addWeexPage", String.class, String.class, String.class)
                .invoke(LocalServer.get().misc, "com.youzan.yzk", PAGE.substring(0, PAGE.indexOf('?')), "// goods page");
        Activity launcher = launch(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity_.class));
        idle(1500);
        Activity home = launch(nextStarted(launcher));
        WeexConfigManager manager = WeexConfigManager.getInstance("com.youzan.yzk");
        for (int i = 0; i < 20 && !manager.configs.containsKey(manager.normalizeUrl(PAGE)); i++) {
            idle(200);
        }

        // openUrl must report that the router handled the URL; the screen is only started, then
        // launched from the home screen's next started intent.
        assertTrue(UrlRouter.openUrl(PAGE, home));
        WeexActivity screen = launch(nextStarted(home));
        WeexFragment page = screen.fragment;
        for (int i = 0; i < 20 && !page.weexRenderer.rendered; i++) {
            idle(200);
        }
        return page;
    }
}
