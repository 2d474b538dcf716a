/*
 * Weex module whose immersiveBar method sets the host Activity's status bar font to light or dark
 * through ImmersionBar and reports success.
 */
package com.youzan.mobile.weexmodule.module;

import app.util.AppHelper;
import com.youzan.mobile.immersionbar.ImmersionBar;
import com.taobao.weex.annotation.JSMethod;

import android.app.Activity;

import com.taobao.weex.bridge.JSCallback;
import com.youzan.weex.extend.module.ZWXModule;

public class ZanUIModule extends ZWXModule {
    @JSMethod
    public void share(String url, JSCallback callback) {
    }

    /**
     * 沉浸式状态栏
     * ps:上下文目前只是activity
     */
    @SuppressWarnings("ConstantConditions")
    @JSMethod
    public void immersiveBar(String barType, String callbackFlag, JSCallback callback) {
        // barType "2" gives a light font; any other value, including null, gives a dark font.
        if ("2".equals(barType)) {
            // The context is cast to Activity, so this only works when the page runs directly in
            // an Activity.
            ImmersionBar statusBarStyler = ImmersionBar.with((Activity) mWXSDKInstance.getContext());
            statusBarStyler.statusBarDarkFont(false, 0.0F);
            statusBarStyler.init();
        } else {
            ImmersionBar statusBarStyler = ImmersionBar.with((Activity) mWXSDKInstance.getContext());
            statusBarStyler.statusBarDarkFont(true, 0.0F);
            statusBarStyler.init();
        }
        // Success is reported whenever a callback is given, once init has applied the style.
        if (callback != null) {
            callback.invoke(AppHelper.successResult(true));
        }
    }
}
