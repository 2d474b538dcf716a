/*
 * Weex module that tells script whether an account session exists, judged by whether both tokens
 * in the account store are non-empty.
 */
package com.youzan.mobile.weexmodule.module;

import app.util.AppHelper;
import com.taobao.weex.annotation.JSMethod;

import android.text.TextUtils;

import com.taobao.weex.bridge.JSCallback;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.weex.extend.module.ZWXModule;

public class ZanAccountModule extends ZWXModule {
    /**
     * 获取登录状态
     */
    @JSMethod
    public void isLogin(JSCallback callback) {
        if (callback == null) {
            return;
        }

        // If the account services or their store are absent, script gets a failure rather than
        // false, so it can tell an uninitialised state from a logged-out one.
        if (ZanAccount.services() != null && ZanAccount.services().accountStore() != null) {
            String token = ZanAccount.services().accountStore().token();
            String refreshToken = ZanAccount.services().accountStore().refreshToken();
            callback.invoke(AppHelper.successResult(!TextUtils.isEmpty(token) && !TextUtils.isEmpty(refreshToken)));
        } else {
            callback.invoke(AppHelper.failureResult("尚未初始化"));
        }
    }
}
