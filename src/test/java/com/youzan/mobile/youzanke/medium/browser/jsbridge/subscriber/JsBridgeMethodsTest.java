/*
 * Calls bridge methods as a page would, through the test prompt helper on a freshly opened web
 * view activity, and checks each method's effect: started activities, stored prefs, the activity's
 * result and finishing, the script or headers the web view last loaded, dialogs and toasts. Tests
 * needing a user sign in on the local server first and set a logged-in user with the same admin
 * id. Named calls go through doCall, which wraps a name and params for the bridge's doCall method.
 */
package com.youzan.mobile.youzanke.medium.browser.jsbridge.subscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.appcompat.app.AlertDialog;

import app.business.UserManager;
import app.common.util.PrefsStore;
import app.ui.share.ShareDialog;
import app.ui.core.activity.WebViewActivity;
import app.ui.core.activity.WebViewActivityTest;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.account.User;
import com.youzan.mobile.youzanke.business.account.ui.ToLoginActivity_;
import com.youzan.mobile.youzanke.business.main.HomeActivity_;
import com.youzan.mobile.youzanke.medium.browser.fragment.WebViewFragment;

import localserver.AccountRoutes;
import localserver.LocalServer;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import java.util.HashMap;
import java.util.Map;

/** The JS-bridge methods a page calls (installed by YZKBridgeManager into every web page). */
public class JsBridgeMethodsTest extends AppTestBase {

    /**
     * Builds a map from alternating keys and values, so params("datatype", "userInfo") gives
     * {datatype=userInfo} and no arguments give an empty map; an odd count reads past the end and
     * throws.
     */
    private static Map<String, Object> params(String... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void getDataUserInfoAsksForLoginWhenNobodyIsLoggedIn() throws Exception {
        WebViewActivity page = WebViewActivityTest.openPage();
        assertTrue(WebViewActivityTest.prompt(page, "getData", params("datatype", "userInfo")));
        // With nobody logged in, asking for userInfo sends the user to the login screen.
        assertEquals(ToLoginActivity_.class.getName(), nextStarted(page).getComponent().getClassName());
    }

    @Test
    public void putDataKeepsThePagesData() throws Exception {
        WebViewActivity page = WebViewActivityTest.openPage();
        assertTrue(WebViewActivityTest.prompt(page, "putData", params("datatype", "draft", "data", "{\"n\":1}")));
        // The data is kept in the default prefs under the subscriber's key prefix plus the
        // datatype.
        assertEquals("{\"n\":1}", PrefsStore.DEFAULT.getString(PutDataSubscriber.KEY_PREFIX + "draft"));
    }

    @Test
    public void doActionGoesHomeAndClosesThePageWithRefresh() throws Exception {
        WebViewActivity page = WebViewActivityTest.openPage();
        assertTrue(WebViewActivityTest.prompt(page, "doAction", params("action", "goHome")));
        assertEquals(HomeActivity_.class.getName(), nextStarted(page).getComponent().getClassName());
        // close_page must finish with RESULT_OK and an evt_refresh event so the opener refreshes.
        assertTrue(WebViewActivityTest.prompt(page, "doAction", params("action", "close_page")));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        assertEquals("evt_refresh", Shadows.shadowOf(page).getResultIntent().getStringExtra("key_event"));
    }

    @Test
    public void gotoWebviewOpensTheUrlForResult() throws Exception {
        WebViewActivity page = WebViewActivityTest.openPage();
        assertTrue(WebViewActivityTest.prompt(page, "gotoWebview", params("page", "web", "url", "http://127.0.0.1/x")));
        // gotoWebview starts the page for a result, so it is read from the for-result record.
        Intent next = Shadows.shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("http://127.0.0.1/x", next.getStringExtra(WebViewActivity.EXTRA_URL));
        // An unknown method is not handled, and the helper reports false.
        assertFalse(WebViewActivityTest.prompt(page, "noSuchMethod", params()));
    }

    @Test
    public void doActionSaveImageSavesThePagesPhotoOnceConfirmed() throws Exception {
        LocalServer server = LocalServer.get();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 20 by 20 PNG in the local file store gives saveImage something to download and
        // decode.
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String image = server.files.put(png.toByteArray(), "image/png", "goods.png");
        WebViewActivity page = WebViewActivityTest.openPage();
        assertTrue(WebViewActivityTest.prompt(page, "doAction", params("action", "saveImage", "url", image)));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Saving starts only after the confirm click; the toast is polled for, at most 50 times
        // 100 ms.
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
            idle(100);
        }
        assertEquals(page.getString(R.string.toast_save_img_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void writeOffLogsOutAndClosesThePage() throws Exception {
        AccountRoutes.User me = signIn("Lee");
        User user = new User();
        user.adminId = me.adminId;
        // The server account and the app's logged-in user share one admin id, so the write-off
        // request has a user to act on.
        UserManager.setLoggedInUser(user);
        WebViewActivity page = WebViewActivityTest.openPage();
        Map<String, Object> call = new HashMap<>();
        call.put("name", "writeOff");
        call.put("params", new HashMap<String, Object>());
        assertTrue(WebViewActivityTest.prompt(page, "doCall", call));
        assertFalse(UserManager.isLoggedIn());
        assertTrue(page.isFinishing());
    }

    @Test
    public void getDataUserInfoHandsThePageTheSignedInUser() throws Exception {
        AccountRoutes.User me = signIn("Kim");
        User user = new User();
        user.adminId = me.adminId;
        UserManager.setLoggedInUser(user);
        WebViewActivity page = WebViewActivityTest.openPage();
        assertTrue(WebViewActivityTest.prompt(page, "getData", params("datatype", "userInfo")));
        android.webkit.WebView web = (android.webkit.WebView) WebViewActivityTest.webView(page.getWindow().getDecorView()).getView();
        String script = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:window.YouzanJSBridge.trigger('userInfoReady', {"));
        // The script must carry the token the app currently holds.
        assertTrue(script, script.contains("\"token\":\"" + UserManager.getToken() + "\""));
    }

    private static boolean doCall(WebViewActivity page, String name, Map<String, Object> params) {
        Map<String, Object> call = new HashMap<>();
        call.put("name", name);
        call.put("params", params);
        return WebViewActivityTest.prompt(page, "doCall", call);
    }

    /**
     * Returns the extra headers of the web view's last load call; a reload triggered by the app
     * carries an Event header.
     */
    private static Map<String, String> lastHeaders(WebViewActivity page) {
        android.webkit.WebView web = (android.webkit.WebView) WebViewActivityTest.webView(page.getWindow().getDecorView()).getView();
        return Shadows.shadowOf(web).getLastAdditionalHttpHeaders();
    }

    @Test
    public void setActionRefreshReloadsTheNamedPageOnly() throws Exception {
        WebViewActivity cart = WebViewActivityTest.openPage();
        assertTrue(doCall(cart, "setPageName", params("name", "cart")));
        WebViewActivity other = WebViewActivityTest.openPage();
        // Only the page that named itself cart reloads with the app's Event header; the calling
        // page's last load carries none.
        assertTrue(doCall(other, "setAction", params("uri", "youzanjs://event?action=refresh&pageName=cart")));
        assertEquals(WebViewFragment.EVENT_LOAD_BY_APP, lastHeaders(cart).get("Event"));
        assertFalse(lastHeaders(other).containsKey("Event"));
    }

    @Test
    public void refreshSessionIdRefreshesTheLoginThenReloadsThePage() throws Exception {
        AccountRoutes.User me = signIn("Joe");
        User user = new User();
        user.adminId = me.adminId;
        UserManager.setLoggedInUser(user);
        WebViewActivity page = WebViewActivityTest.openPage();
        assertTrue(doCall(page, "refreshSessionId", new HashMap<String, Object>()));
        // The session refresh goes through the server before the reload, so the Event header is
        // polled for.
        for (int i = 0; i < 50 && !lastHeaders(page).containsKey("Event"); i++) {
            idle(100);
        }
        assertEquals(WebViewFragment.EVENT_LOAD_BY_APP, lastHeaders(page).get("Event"));
    }

    @Test
    public void shareRecommendOpensTheShareSheetWithThePagesGoods() throws Exception {
        WebViewActivity page = WebViewActivityTest.openPage();
        Map<String, Object> goods = params("goodsName", "Tea", "shareUrl", "https://shop.example/g/1");
        // The price is put as a number, which the string-only params helper can't do, and is
        // expected back as 1200.
        goods.put("price", 1200);
        assertTrue(doCall(page, "shareRecommend", goods));
        ShareDialog sheet = (ShareDialog) ShadowDialog.getLatestDialog();
        assertEquals("Tea", sheet.shareInfo.title);
        assertEquals(1200, sheet.shareInfo.price);
    }

    @Test
    public void turnOffPullDownRefreshStopsThePagesPullToRefresh() throws Exception {
        WebViewActivity page = WebViewActivityTest.openPage();
        WebViewFragment web = (WebViewFragment) page.getSupportFragmentManager().findFragmentById(R.id.frag_container);
        // Pull-to-refresh starts enabled, so the later false shows the bridge call turned it off.
        assertTrue(web.mSwipeRefreshLayout.isEnabled());
        assertTrue(WebViewActivityTest.prompt(page, "turnOffPullDownRefresh", params()));
        assertFalse(web.mSwipeRefreshLayout.isEnabled());
    }
}
