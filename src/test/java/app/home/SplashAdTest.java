/*
 * Registers a splash ad on the local server and points the launcher at it through the splash
 * config URL system property; the @After method clears that property so later tests run with no
 * ad. The launcher is idled until its splash container gains a click listener, taken as the sign
 * the ad is showing. A click then starts home with a "redirect" query parameter holding the ad's
 * page plus a tracking suffix. Launching home must start WebViewActivity with that same redirect
 * URL.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import app.ui.core.activity.WebViewActivity;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.business.main.HomeActivity_;
import com.youzan.mobile.youzanke.business.main.LauncherActivity_;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

/** Launch with the splash ad: the ad from the server shows; tapping it opens home and then its page. */
public class SplashAdTest extends AppTestBase {

    @After
    public void forgetConfigUrl() {
        System.clearProperty("youzanke.splash.configUrl");
    }

    @Test
    public void tappedAdOpensHomeThenItsPage() throws Exception {
        LocalServer server = LocalServer.get();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String page = server.url() + "/p/sale?from=ad";
        // the server's Gson types live outside the Robolectric sandbox: call it reflectively
        server.misc.getClass().getMethod("addSplashAd", String.class, String.class)
                .invoke(server.misc, server.files.put(png.toByteArray(), "image/png", "ad.png"), page);
        // The property must be set before the launcher starts, since the launcher reads the ad
        // config as it comes up.
        System.setProperty("youzanke.splash.configUrl", server.url() + "/splash/ads");

        LauncherActivity launcher = launch(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity_.class));
        // Each idle(0) runs the main-thread work queued so far while the ad loads; up to 150
        // passes are allowed before the assertion fails.
        for (int i = 0; i < 150 && !launcher.splashContainer.hasOnClickListeners(); i++) {
            idle(0);
        }
        assertTrue("the ad never showed", launcher.splashContainer.hasOnClickListeners());

        launcher.splashContainer.performClick();
        Intent home = nextStarted(launcher);
        assertEquals(HomeActivity_.class.getName(), home.getComponent().getClassName());
        Uri data = home.getData();
        // The page already carries "?from=ad", so the suffix is joined with "&", e.g.
        // ".../p/sale?from=ad&banner_id=open_page~ad_image~1~…"; only the part up to that last "~"
        // is fixed by the check.
        assertTrue(data.getQueryParameter("redirect").startsWith(page + "&banner_id=open_page~ad_image~1~"));

        SplashActivity homeScreen = launch(home);
        Intent web = nextStarted(homeScreen);
        while (web != null && web.getComponent() == null) {
            web = nextStarted(homeScreen); // the permission requests home makes
        }
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // Equality with the redirect parameter shows home forwards it to the web page unchanged.
        assertEquals(data.getQueryParameter("redirect"), web.getStringExtra(WebViewActivity.EXTRA_URL));
    }
}
