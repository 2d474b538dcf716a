/*
 * Hosts one Weex page inside a FrameLayout and drives a WeexPage bridge, which is created only
 * when the view is built with an Activity context. loadPage records the url and params and loads
 * them, and refresh and clear replay that last pair. The RenderCallback methods swap the rendered
 * view in, show an error view when rendering fails and hide it when rendering succeeds.
 * renderFailed links these steps: a failed render sets it, and resume reloads the page while it is
 * set. Login and logout reach the page as a loginStatusChanged global event.
 */
package com.youzan.mobile.youzanke.medium.weex;

import app.business.UserManager;
import app.weex.fragment.PickPresenter;
import app.common.util.Logger2;
import app.common.util.StringUtils2;
import app.weex.host.RenderCallback;
import app.weex.host.WeexPage;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.youzan.mobile.youzanke.medium.view.CommonErrorView;

import java.util.HashMap;
import java.util.Map;

public class YZKWeexView extends FrameLayout implements RenderCallback, PickPresenter {

    /**
     * Null when the context is not an Activity. The lifecycle, login and resume methods check for
     * that.
     */
    public WeexPage weexBridge;
    public String pageUrl;
    public String pageParams;
    /**
     * Set by onRenderError and cleared by onPageRendered; resume reloads only while it is true.
     */
    public boolean renderFailed;
    public CommonErrorView errorView;

    public YZKWeexView(Context context) {
        super(context,null,0);
        if (context instanceof Activity)
            weexBridge = new WeexPage((Activity) context, "com.youzan.yzk", this);
    }

    @Override
    public void onRenderStart(String url) {
    }

    @Override
    public void onLoadStart(String url) {
        Logger2.logDebug("HAND_PICK", "renderStart" + url);
    }

    @Override
    public void refreshOnLogin() {
        HashMap<String, Object> status = new HashMap<>();
        status.put("status", "true");
        if(weexBridge != null)
            weexBridge.instance.fireGlobalEventCallback("loginStatusChanged",status);
    }

    @Override
    public void refreshOnLogout() {
        HashMap<String, Object> status = new HashMap<>();
        status.put("status", "false");
        if(weexBridge != null)
            weexBridge.instance.fireGlobalEventCallback("loginStatusChanged",status);
    }

    /**
     * Reloads the last url and params given to loadPage. Before any loadPage call pageUrl is null,
     * so loadPage returns at once.
     */
    public final void refresh(){
        this.loadPage(pageUrl,pageParams);
    }

    public final void showErrorView(){
        // Created when missing or no longer attached. Otherwise it is reused and only made visible again.
        if (errorView == null || errorView.getParent() == null) {
            // onViewCreated removes all children, which is how an existing error view loses its
            // parent and has to be rebuilt here.
            errorView = new CommonErrorView(getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(errorView, lp);
            errorView.setCallback(new RetryClickListener(this));
        }
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        if(weexBridge != null) weexBridge.onDestroy();
    }

    @Override
    public void onPause() {
        if(weexBridge != null) weexBridge.onPause();
    }

    @Override
    public void onStart() {
        if(weexBridge != null) weexBridge.onStart();
    }

    @Override
    public void onStop() {
        if(weexBridge != null) weexBridge.onStop();
    }

    /**
     * An empty url is ignored and leaves the saved url unchanged. Each load sends an app_info map
     * carrying the app id and the current user token.
     */
    public void loadPage(String url, String params) {
        if(!StringUtils2.isAllNotEmpty(url))
            return;
        pageUrl = url;
        pageParams = params;
        try {
            Map<String, Object> bundleParams = new HashMap<>();
            Map<String, Object> appParams = new HashMap<>();
            appParams.put("app_secret", "YOUR_APP_SECRET");
            appParams.put("app_id", "YOUR_APP_ID");
            appParams.put("token", UserManager.getToken());
            bundleParams.put("app_info", appParams);
            // A url ending in "html" goes to loadBundle and one ending in "js" goes to loadUrl.
            // Any other ending is saved but nothing loads.
            if(url.endsWith("html")) {
                weexBridge.loadBundle(url, bundleParams, params);
            }else if(url.endsWith("js")){
                weexBridge.loadUrl(url, bundleParams, params);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void clear() {
        refresh();
    }

    @Override
    public void onPageRendered(String instanceId, int duration) {
        Logger2.logDebug("HAND_PICK", "renderSuccess" + instanceId);
        renderFailed = false;
        if (errorView != null) errorView.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, String instanceId) {
        Logger2.logDebug("HAND_PICK", "viewCreated" + instanceId);
        // Clearing the children before adding the rendered view also detaches any error view, so
        // the next showErrorView builds a new one.
        removeAllViews();
        addView(view);
    }

    @Override
    public void onRenderError(String url, int errCode, String msg) {
        Logger2.logDebug("HAND_PICK", "viewCreated" + url + "error : " + msg);
        // Setting the flag here makes the next resume retry the page.
        renderFailed = true;
        showErrorView();
        Log.e("mars",errCode + "---" + msg);
    }

    public void onLocalJsFileNotFound(String targetUrl) {
        Logger2.logDebug("HAND_PICK", "localJsFileNotFound" + targetUrl);
        showErrorView();
    }

    @Override
    public void resume() {
        // Reloads only when the bridge exists and the last render failed.
        if(weexBridge != null) {
            weexBridge.onResume();
            if (renderFailed) refresh();
        }
    }

    public static void refreshView(final YZKWeexView view){
        view.refresh();
    }
}
