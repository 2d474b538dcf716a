/*
 * Chrome client for the app's web views that asks the user before sharing location, grants a fixed
 * database quota and passes page-load progress to a subclass through the abstract setProgress. The
 * wrapped web view is kept here only to supply a Context for the permission dialog. Subclasses
 * decide how progress is shown; this class forwards each value after the base handler has run.
 */
package com.youzan.mobile.youzanke.medium.browser.webview;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;

import com.youzan.fringe.BaseChromeClient;

public abstract class ZanChromeClient extends BaseChromeClient {

    private final WebView mWebView;

    public ZanChromeClient(WebView webView) {
        super(webView);
        mWebView = webView;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback callback) {
        // Each dialog outcome answers the callback once: OK grants, while Cancel and dismissing
        // the dialog deny. The false third argument means the choice is not retained.
        new AlertDialog.Builder(mWebView.getContext())
                .setMessage("允许 " + origin + " 获取你的位置吗？")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // 5 × 1024 × 1024 = 5,242,880 bytes, granted whatever the requested or estimated size.
        int size = 1024 * 1024 * 5;// 5MB
        quotaUpdater.updateQuota(size);
    }

    @Override
    public void onProgressChanged(WebView webView, int current) {
        super.onProgressChanged(webView, current);
        setProgress(current);
    }

    /**
     * Called with each progress value the web view reports, on the usual 0 to 100 scale.
     */
    public abstract void setProgress(int current);
}
