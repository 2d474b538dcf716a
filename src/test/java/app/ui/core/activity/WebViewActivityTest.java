package app.ui.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.business.main.HomeActivity_;
import com.youzan.x5web.YZBaseWebView;

import localserver.LocalServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The in-app browser: a page opens in the web view, and a page's bridge call reaches its subscriber. */
public class WebViewActivityTest extends AppTestBase {

    private static YZBaseWebView find(View view) {
        if (view instanceof YZBaseWebView) {
            return (YZBaseWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                YZBaseWebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pageLoadsAndItsGotoNativeCallOpensHome() throws Exception {
        String url = LocalServer.get().url() + "/page/index.html";
        WebViewActivity activity = launch(WebViewActivity.createIntent(RuntimeEnvironment.getApplication(), "",
                url, "", ""));
        YZBaseWebView web = find(activity.getWindow().getDecorView());
        assertNotNull("no web view", web);
        assertEquals(url, web.getUrl());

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
        String prompt = "{\"method\":\"gotoNative\",\"types\":[\"json\"],\"args\":[\"{\\\"page\\\":\\\"home\\\"}\"]}";
        assertTrue(web.getWebChromeClient().onJsPrompt(web, url, prompt, "", result));
        assertTrue(confirmed[0]);
        idle(0);
        assertEquals(HomeActivity_.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
