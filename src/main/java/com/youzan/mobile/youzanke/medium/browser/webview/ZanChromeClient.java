package com.youzan.mobile.youzanke.medium.browser.webview;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;

import com.youzan.fringe.BaseChromeClient;

public abstract class ZanChromeClient extends BaseChromeClient {

    public ZanChromeClient(WebView webView) {
        super(webView);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        callback.invoke(origin, true, false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        int size = 1024 * 1024 * 5;// 5MB
        quotaUpdater.updateQuota(size);
    }

    @Override
    public void onProgressChanged(WebView webView, int current) {
        super.onProgressChanged(webView, current);
        setProgress(current);
    }

    public abstract void setProgress(int current);
}
