package app.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.business.main.HomeActivity_;
import com.youzan.mobile.youzanke.medium.base.activity.SimpleWebViewActivity_;

import localserver.LocalServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Route a URL: a web address opens in the in-app browser; an article link is the native page's and opens nothing here. */
public class UrlRoutingTest extends AppTestBase {

    @Test
    public void webUrlOpensInTheBrowserAndArticleLinksStayNative() throws Exception {
        Activity home = launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity_.class));
        while (nextStarted(home) != null) {
            // the permission requests home makes
        }
        String page = LocalServer.get().url() + "/p/sale";
        assertTrue(UrlNavigator.routeUrl(page, home));
        Intent web = nextStarted(home);
        assertEquals(SimpleWebViewActivity_.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra(SimpleWebViewActivity_.URL_EXTRA));

        assertTrue(UrlNavigator.routeUrl(page + "?article_id=12", home));
        assertNull(nextStarted(home));
    }
}
