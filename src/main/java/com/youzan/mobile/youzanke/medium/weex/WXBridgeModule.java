/*
 * A single JS entry point, call, that dispatches on the "type" field of a JSON request. gotoWeb
 * opens params.url through UrlRouter. doAction dispatches again on "action" to close the page,
 * require login, replace the page with a routed URL, or replace it with a plain web view. The
 * other types and actions return without doing anything.
 */
package com.youzan.mobile.youzanke.medium.weex;

import com.taobao.weex.annotation.JSMethod;
import app.ui.core.LoginGuard;
import app.common.util.UrlRouter;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.youzan.mobile.youzanke.medium.base.activity.SimpleWebViewActivity_;

public class WXBridgeModule extends WXModule {

    /**
     * These are the JSON keys read from the params object that script passes to call.
     */
    public static final String WEEX_BRIDGE_TYPE = "type";
    public static final String WEEX_BRIDGE_ACTION = "action";
    public static final String WEEX_BRIDGE_URL = "url";
    public static final String WEEX_BRIDGE_DATA = "data";

    /**
     * These are the values of the "type" key. Only gotoWeb and doAction do any work.
     */
    public static final String TYPE_NATIVE = "gotoNative";
    public static final String TYPE_WEB = "gotoWeb";
    public static final String TYPE_ACTION = "doAction";
    public static final String TYPE_OTHER = "other";

    /**
     * These are the values of the "action" key, read only when the type is doAction.
     */
    public static final String ACTION_SHARE = "share";
    public static final String ACTION_CLOSE = "close";
    public static final String ACTION_LOGIN = "login";
    public static final String ACTION_RELOAD = "reload";
    public static final String ACTION_REDIRECT = "redirect";
    public static final String ACTION_DEGRADE_H5 = "degradeH5";

    /**
     * uiThread = true runs this on the main thread. It is needed because the branches finish
     * Activities and start new ones.
     */
    @JSMethod(uiThread = true)
    public void call(JSONObject params, JSCallback callback) {
        String type = params.getString(WEEX_BRIDGE_TYPE);
        switch (type) {
            case TYPE_NATIVE:
                break;
            case TYPE_WEB:
                String url = params.getString(WEEX_BRIDGE_URL);
                JSONObject data = params.getJSONObject(WEEX_BRIDGE_DATA);
                UrlRouter.openUrl(url, mWXSDKInstance.getContext());
                break;
            case TYPE_ACTION:
                String action = params.getString(WEEX_BRIDGE_ACTION);
                switch (action) {
                    case ACTION_SHARE:
                        break;
                    case ACTION_CLOSE:
                        // The page is finished only when the instance context is an Activity. Any
                        // other context is left alone.
                        if (mWXSDKInstance.getContext() instanceof Activity) {
                            ((Activity) mWXSDKInstance.getContext()).finish();
                        }
                        break;
                    case ACTION_LOGIN:
                        // This hands the context to LoginGuard, which decides whether to send the
                        // user to log in.
                        LoginGuard.redirectIfNotLoggedIn(mWXSDKInstance.getContext());
                        break;
                    case ACTION_RELOAD:
                        break;
                    case ACTION_REDIRECT:
                        // redirect needs a nested object, data: {url: ...}. An empty or missing
                        // url returns before the current page is closed.
                        String redirectUrl = params.getJSONObject(WEEX_BRIDGE_DATA).getString(WEEX_BRIDGE_URL);
                        if (TextUtils.isEmpty(redirectUrl)) {
                            return;
                        }
                        // The current page is finished first, and then the new URL is opened with
                        // the same context.
                        if (mWXSDKInstance.getContext() instanceof Activity) {
                            ((Activity) mWXSDKInstance.getContext()).finish();
                        }
                        UrlRouter.openUrl(redirectUrl, mWXSDKInstance.getContext());
                        break;
                    case ACTION_DEGRADE_H5:
                        // degradeH5 follows the same rules as redirect, but it shows the URL in
                        // SimpleWebViewActivity instead of going through UrlRouter.
                        String degradeH5Url = params.getJSONObject(WEEX_BRIDGE_DATA).getString(WEEX_BRIDGE_URL);
                        if (TextUtils.isEmpty(degradeH5Url)) {
                            return;
                        }
                        if (mWXSDKInstance.getContext() instanceof Activity) {
                            ((Activity) mWXSDKInstance.getContext()).finish();
                        }
                        SimpleWebViewActivity_.createIntentBuilder(mWXSDKInstance.getContext()).url(degradeH5Url).start();
                        break;
                }
                break;
            case TYPE_OTHER:
                break;
        }
    }
}
