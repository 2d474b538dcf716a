/*
 * Drives the settings screen and checks three areas of it: clearing the web cache, rating plus
 * message notice settings, and the about page with its version check. Each test first opens
 * settings through openSettings. It then clicks views by id and reads the outcome from
 * Robolectric's latest toast, latest dialog or the next started intent.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.CookieManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.common.util.AppForeground;
import app.home.PageRouter;
import app.ui.core.activity.WebViewActivity;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.YouZanKeAppLike;
import com.youzan.mobile.zanim.frontend.msglist.pc.MobileNoticeSettingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, as opened by name: clear the web pages' cache, rate the app, message notification settings. */
public class SettingsTest extends AppTestBase {

    /**
     * openPage only starts the settings activity by page name. The started intent is taken from
     * the shadow application and launched, so the screen is created and its views can be found.
     */
    private static FragmentActivity openSettings() throws Exception {
        PageRouter.getInstance().openPage("setting");
        return launch(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void clearCacheForgetsTheWebPagesCookies() throws Exception {
        // The cookie is set first, so the test can show that clearing removes it.
        CookieManager.getInstance().setCookie("shop.example", "access_token=t1");
        FragmentActivity settings = openSettings();
        settings.findViewById(R.id.btn_clean_web_cache).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        // The success toast is not there right after the click, so the test idles up to 50 times
        // until any toast appears.
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
            idle(0);
        }
        assertEquals(settings.getString(R.string.toast_clean_success), ShadowToast.getTextOfLatestToast());
        assertNull(CookieManager.getInstance().getCookie("shop.example"));
    }

    @Test
    public void rateWithoutMarketSaysSoAndNoticeSettingsOpenWithTheServersValue() throws Exception {
        // The notice row's value comes from the server, so a signed-in user and an initialised IM
        // SDK are set up first.
        signIn("Mei");
        YouZanKeAppLike.get().initIMSDK(); // as the launcher does
        FragmentActivity settings = openSettings();
        settings.findViewById(R.id.item_to_rate).performClick();
        // No app market is installed under Robolectric, so tapping rate shows the no-market toast
        // instead of starting anything.
        assertEquals(settings.getString(R.string.no_market_available), ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.btn_msg_notification).performClick();
        // The notice screen starts only after the server answers, so the next started intent is
        // polled up to 50 × 100 ms.
        Intent next = nextStarted(settings);
        for (int i = 0; i < 50 && next == null; i++) {
            idle(100);
            next = nextStarted(settings);
        }
        assertEquals(MobileNoticeSettingActivity.class.getName(), next.getComponent().getClassName());
        // The MOBILE_NOTICE extra must carry true, the value the local server holds.
        assertTrue(next.getBooleanExtra(MobileNoticeSettingActivity.MOBILE_NOTICE, false));
    }

    @Test
    public void aboutUsShowsTheVersionOpensTheOfficialSiteAndIsUpToDate() throws Exception {
        FragmentActivity settings = openSettings();
        settings.findViewById(R.id.btn_about_us).performClick();
        FragmentActivity about = launch(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The about page must show the app name and the app version joined by a single space.
        assertTrue(texts(about.getWindow().getDecorView())
                .contains(about.getString(R.string.app_name) + " " + AppForeground.getAppVersion()));

        about.findViewById(R.id.about_us_youzan_official_web).performClick();
        Intent web = nextStarted(about);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.vendor.example/intro/product", web.getStringExtra(WebViewActivity.EXTRA_URL));

        // no newer version is published: the version row says so
        Shadows.shadowOf(about.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Tapping the version row runs the update check with the storage permission granted above.
        // With no newer release on the local server, it toasts that the app is up to date.
        about.findViewById(R.id.about_us_app_version).performClick();
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
            idle(0);
        }
        assertEquals(about.getString(R.string.toast_latest_version), ShadowToast.getTextOfLatestToast());
    }
}
