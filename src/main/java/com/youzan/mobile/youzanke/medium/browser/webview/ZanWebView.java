/*
 * Base web view that applies the app's shared settings in every constructor and releases extra
 * resources when it is destroyed. initSetting hands this view's settings object and context to
 * WebViewSettingUtil, so each constructor path ends up configured the same way.
 */
package com.youzan.mobile.youzanke.medium.browser.webview;

import com.tencent.smtt.sdk.WebSettings;

import android.content.Context;
import android.util.AttributeSet;

import com.youzan.mobile.youzanke.medium.browser.utils.WebViewSettingUtil;
import com.youzan.x5web.YZBaseWebView;

public class ZanWebView extends YZBaseWebView {

    public ZanWebView(Context context) {
        super(context);
        initSetting();
    }

    public ZanWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSetting();
    }

    public ZanWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSetting();
    }

    public void initSetting() {
        WebSettings settings = getSettings();
        WebViewSettingUtil.initWebSetting(getContext(), settings);
    }

    @Override
    public void destroy() {
        // The parent's teardown runs first; then loading stops and animation, form data, view
        // content, drawing cache and memory are cleared.
        super.destroy();

        stopLoading();
        clearAnimation();
        clearFormData();
        clearDisappearingChildren();
        clearView();
        destroyDrawingCache();
        freeMemory();
    }
}
