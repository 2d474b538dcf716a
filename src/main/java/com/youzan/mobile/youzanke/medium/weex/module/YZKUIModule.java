/*
 * Lets Weex JavaScript switch the status-bar text colour of the hosting Activity through
 * ImmersionBar.
 */
package com.youzan.mobile.youzanke.medium.weex.module;

import com.youzan.mobile.immersionbar.ImmersionBar;
import com.taobao.weex.annotation.JSMethod;

import android.app.Activity;

import com.taobao.weex.common.WXModule;

public class YZKUIModule extends WXModule {


    /**
     * A style of 1 selects light status-bar text and any other value selects dark text.
     */
    @JSMethod
    public void setStatusBarStyle(int style) {
        if (style == 1) {

            ImmersionBar.with((Activity) mWXSDKInstance.getContext())
                    .statusBarDarkFont(false, 0.0f).init();
        } else {
            ImmersionBar.with((Activity) mWXSDKInstance.getContext())
                    .statusBarDarkFont(true, 0.0f).init();
        }
    }


}
