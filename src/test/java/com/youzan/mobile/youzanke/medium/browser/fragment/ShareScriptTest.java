package com.youzan.mobile.youzanke.medium.browser.fragment;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;

import app.ui.core.activity.WebViewActivity;
import app.ui.core.activity.WebViewActivityTest;
import app.util.AppHelper;

import com.youzan.mobile.youzanke.AppTestBase;

import localserver.LocalServer;

import org.junit.Test;
import org.robolectric.Shadows;

/** The share script: two seconds after a page has loaded, the browser asks it for its share data. */
public class ShareScriptTest extends AppTestBase {

    @Test
    public void loadedPageIsAskedForItsShareData() throws Exception {
        WebViewActivity page = WebViewActivityTest.openPage();
        WebView web = (WebView) WebViewActivityTest.webView(page.getWindow().getDecorView()).getView();
        String url = LocalServer.get().url() + WebViewActivityTest.PAGE;
        // Robolectric's web view loads nothing: do what it would when the page is loaded
        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, url);
        idle(2100);
        assertEquals("javascript:window.YouzanJSBridge.trigger('shareData', '" + AppHelper.md5Hex(url) + "');",
                Shadows.shadowOf(web).getLastLoadedUrl());
    }
}
