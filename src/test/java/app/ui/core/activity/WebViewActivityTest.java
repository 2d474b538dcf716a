/*
 * Opens a local-server page in WebViewActivity and imitates a bridge call from a page. openPage
 * launches the activity's own intent, and webView finds the web view by a depth-first walk of the
 * window's views. prompt then hands the web chrome client the message a page script would pass to
 * window.prompt. The test checks the loaded URL, then that a gotoNative call for home starts
 * HomeActivity_.
 */
package app.ui.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.business.main.HomeActivity_;
import com.youzan.x5web.YZBaseWebView;

import localserver.LocalServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The in-app browser: a page opens in the web view, and a page's bridge call reaches its subscriber. */
public class WebViewActivityTest extends AppTestBase {

    /**
     * Path appended to the local server's base URL; the web view's URL must equal base + PAGE
     * exactly.
     */
    public static final String PAGE = "/page/index.html";

    /** Opens a page of the local server the way the app does (WebViewActivity.openUrl's intent). */
    public static WebViewActivity openPage() throws Exception {
        return launch(WebViewActivity.createIntent(RuntimeEnvironment.getApplication(), "",
                LocalServer.get().url() + PAGE, "", ""));
    }

    /**
     * Returns the first YZBaseWebView in depth-first order, with children visited by index, or
     * null when the tree holds none.
     */
    public static YZBaseWebView webView(View view) {
        if (view instanceof YZBaseWebView) {
            return (YZBaseWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                YZBaseWebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the page's script does: window.prompt with {method, types, args}; true when the app took it. */
    public static boolean prompt(WebViewActivity activity, String method, Map<String, Object> params) {
        YZBaseWebView web = webView(activity.getWindow().getDecorView());
        Map<String, Object> message = new HashMap<>();
        message.put("method", method);
        message.put("types", Collections.singletonList("json"));
        // args is a one-element list holding params serialised to a JSON string, for example
        // {"page":"home"}, paired with the single "json" entry in types.
        message.put("args", Collections.singletonList(new Gson().toJson(params)));
        // A one-element array lets the anonymous result record a confirm, since a captured local
        // variable cannot be reassigned.
        boolean[] confirmed = new boolean[1];
        JsPromptResult result = new JsPromptResult() {
            @Override public void confirm(String value) {
                confirmed[0] = true;
            }

            @Override public void confirm() {
                confirmed[0] = true;
            }

            @Override public void cancel() {
            }
        };
        boolean taken = web.getWebChromeClient().onJsPrompt(web, web.getUrl(), new Gson().toJson(message), "", result);
        idle(0);
        // The call counts as taken only if the client returned true and also confirmed the result;
        // a cancel, or no answer, leaves confirmed false.
        return taken && confirmed[0];
    }

    @Test
    public void pageLoadsAndItsGotoNativeCallOpensHome() throws Exception {
        WebViewActivity activity = openPage();
        YZBaseWebView web = webView(activity.getWindow().getDecorView());
        assertNotNull("no web view", web);
        assertEquals(LocalServer.get().url() + PAGE, web.getUrl());

        assertTrue(prompt(activity, "gotoNative", Collections.singletonMap("page", "home")));
        assertEquals(HomeActivity_.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
