package com.youzan.mobile.youzanke.medium.browser.fragment;

import app.common.util.JsonBridgeScripts;
import app.common.util.StringUtils2;
import app.share.ShareState;
import app.ui.share.ShareInfoCache;
import app.util.AppHelper;
import a.a.h.l.c.b.fragment.BaseFragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class SimpleWebViewFragment extends ZenWeViewFragment {

    public static final int COMMIT_OK = 1;
    public static final String SEND_COMMIT = "SEND_COMMIT";

    public String mFixedTitle;

    public Handler mHandler = new Handler();

    public static SimpleWebViewFragment newInstance(String url) {
        return newInstance(url, "", "");
    }

    public static SimpleWebViewFragment newInstance(String url, String refer, String openEvts) {
        SimpleWebViewFragment instance = new SimpleWebViewFragment();
        instance.setOriginUrl(url);
        Bundle args = new Bundle();
        args.putString("STATE_URL", url);

        if (StringUtils2.isAllEmpty(refer)) {
            args.putString("REFERER_PAGE", refer);
        }
        if (StringUtils2.isAllEmpty(openEvts)) {
            args.putString("OPEN_EVT", openEvts);
        }

        instance.setArguments(args);

        return instance;
    }

    @Override
    public BaseFragment setTitle(String title) {
        if (StringUtils2.isEmpty(mFixedTitle)) {
            return super.setTitle(title);
        }
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (StringUtils2.isAllEmpty(mFixedTitle)) {
            super.setTitle(mFixedTitle);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SEND_COMMIT");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public String getPageName() {
        return "SimpleWebViewFragment";
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        String hashUrl = AppHelper.md5Hex(getCurrentPageUrl());
        if (ShareInfoCache.instance.get(hashUrl) == null) {
            loadJs(JsonBridgeScripts.buildShareScript(hashUrl));
        }
        ShareState.setRequested(true);
        return true;
    }

    public void setFixedTitle(String fixedTitle) {
        mFixedTitle = fixedTitle;
        super.setTitle(fixedTitle);
    }

    @Override
    public void onPageLoadFinish() {
        super.onPageLoadFinish();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!hasLoadShareInfo()) {
                    String url = getCurrentPageUrl();
                    if (StringUtils2.isAllEmpty(url)) {
                        loadJs(JsonBridgeScripts.buildShareScript(
                                AppHelper.md5Hex(url)));
                    }
                }
            }
        }, 2000);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!hasLoadShareInfo()) {
                    String url = getCurrentPageUrl();
                    if (StringUtils2.isAllEmpty(url)) {
                        loadJs(JsonBridgeScripts.buildShareScript(
                                AppHelper.md5Hex(url)));
                    }
                }
            }
        }, 4000);
    }

    private boolean hasLoadShareInfo() {
        String url = getCurrentPageUrl();
        return StringUtils2.isAllEmpty(url) &&
                ShareInfoCache.instance.get(AppHelper.md5Hex(url)) != null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == COMMIT_OK) {
            String order = data.getStringExtra("order_no");
            if (!TextUtils.isEmpty(order)) {
                loadJs(String.format("%s:%s('%s', '%s');", "javascript",
                        "window.YouzanJSBridge.trigger", "create-comment-event", order));
            }
        }
    }
}
