/*
 * Checks the guide screen against the local server. The test replaces the server's guide pages
 * with a single "Shop" entry, launches the guide activity, and waits until its app list fills. It
 * then lays out the RecyclerView so row 0 exists and taps that row's root layout. The started
 * intent must target WebViewActivity with the entry's link as its URL extra.
 */
package app.guide;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import app.ui.core.activity.WebViewActivity;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.guide.GuideActivity_;

import localserver.LocalServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The family-apps guide: the server's apps are listed; tapping one opens its link in the in-app browser. */
public class GuideTest extends AppTestBase {

    @Test
    public void listedAppOpensItsLink() throws Exception {
        LocalServer server = LocalServer.get();
        String link = server.url() + "/p/shop-app";
        // Clearing first makes the added entry index 0, whatever pages earlier tests left on the
        // shared server.
        server.home.guidePages.clear();
        // the server's Gson types live outside the Robolectric sandbox: call it reflectively
        server.home.getClass().getMethod("addGuidePage", String.class, String.class, String.class, String.class,
                boolean.class).invoke(server.home, "Shop", server.url() + "/p/shop.png", "Run a shop", link, true);

        GuideActivity guide = launch(new Intent(RuntimeEnvironment.getApplication(), GuideActivity_.class));
        // The list arrives from a network request, so this polls up to 50 times at 100 ms.
        for (int i = 0; i < 50 && guide.guideApps.isEmpty(); i++) {
            idle(100);
        }
        assertEquals("Shop", guide.guideApps.get(0).name);

        // A RecyclerView creates no view holders until measured and laid out. Without these two
        // calls, findViewHolderForAdapterPosition(0) returns null.
        guide.recyclerView.measure(0, 0);
        guide.recyclerView.layout(0, 0, 1080, 1920);
        View row = guide.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.app_root_layout).performClick();
        Intent web = nextStarted(guide);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(link, web.getStringExtra(WebViewActivity.EXTRA_URL));
    }
}
