package com.youzan.mobile.youzanke.medium.weex.module;

import app.util.i_2;
import com.taobao.weex.annotation.JSMethod;

import android.app.Activity;

import com.taobao.weex.common.WXModule;

public class YZKUIModule extends WXModule {


    @JSMethod
    public void setStatusBarStyle(int style) {
        // Style 1 passes false and any other value passes true. Both pass 0.0f.
        if (style == 1) {

            i_2.b((Activity) mWXSDKInstance.g)
                    .a(false, 0.0f).a();
        } else {
            i_2.b((Activity) mWXSDKInstance.g)
                    .a(true, 0.0f).a();
        }
    }


}
