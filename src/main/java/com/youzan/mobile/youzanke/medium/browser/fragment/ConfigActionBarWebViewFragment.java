package com.youzan.mobile.youzanke.medium.browser.fragment;

import app.bridge.JsMethodPair;
import app.bridge.bean.TreeNode;
import app.bridge.subscriber.JsMethodSubscriber;
import app.common.util.EventTracker;
import app.common.util.IntentUtils;
import app.common.util.JsonUtils;
import app.common.util.Logger2;
import app.common.util.ResourceUtils;
import app.common.util.StringUtils2;
import app.ui.core.LoginGuard;
import a.a.h.l.c.b.fragment.BaseFragment;
import com.youzan.mobile.immersionbar.ImmersionBar;
import app.core.bridge.BridgeRequest;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.smtt.sdk.WebView;
import com.youzan.jsbridge.method.JsMethod;
import com.youzan.jsbridge.method.JsMethodCompat;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.message.MessageCenterActivity_;
import com.youzan.mobile.youzanke.medium.browser.config.ActionBarMenuItem;
import com.youzan.mobile.youzanke.medium.browser.config.ConfigMenuItemClickedHandler;
import com.youzan.mobile.youzanke.medium.browser.config.view.CustomActionBar;
import com.youzan.mobile.youzanke.medium.browser.config.view.TopEditorView;
import com.youzan.mobile.youzanke.medium.browser.config.view.submenu.ConfigActionBarDropMenuView;
import com.youzan.mobile.youzanke.medium.browser.config.view.submenu.SubMenuItemView;
import com.youzan.mobile.youzanke.medium.browser.jsbridge.subscriber.BaseSubscriber;
import com.youzan.mobile.youzanke.medium.view.SearchView;
import com.youzan.x5web.YZBaseWebView;

import java.util.HashMap;
import java.util.Map;

public class ConfigActionBarWebViewFragment extends WebViewFragment
        implements
            CustomActionBar.OnMenuItemClickListener,
            CustomActionBar.onBackBtnClickListener,
            ConfigMenuItemClickedHandler.JsLoader,
            ConfigActionBarDropMenuView.onSubMenuClickListener {

    public CustomActionBar mCustomActionBar;
    public TopEditorView mTopEditorView;

    @Override
    public View inflateRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.frag_config_action_bar_webview, null);
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.reset();
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor(R.color.white);
        immersionBar.statusBarDarkFont(true, 0.f);
        immersionBar.init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setToolBarVisible(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        YZBaseWebView webView = getWebView();
        if (webView != null) {
            JsMethodPair pair = webView.getJsBridgeManager();
            pair.compatMethod.register(new BaseSubscriber() {
                @Override
                public String subscribe() {
                    return "setRightMenu";
                }

                @Override
                public void onCall(WebView webView, JsMethodCompat jsMethodCompat,
                    BridgeRequest bridgeRequest) {
                    // do set right menu action
                    Logger2.logDebug("TEST", "setRightMenu", new Object[]{});
                    ConfigActionBarWebViewFragment.this.setRightMenu(jsMethodCompat.getParams());
                }
            });

            pair.method.register(new JsMethodSubscriber() {
                @Override
                public String subscribe() {
                    return "showSearchBar";
                }

                @Override
                public void onCall(JsMethod jsMethod) {
                    // 搜索 js->native
                    Logger2.logDebug("TEST", "showSearchBar", new Object[]{});
                    mTopEditorView.setVisibility(View.GONE);
                    mCustomActionBar.setVisibility(View.VISIBLE);
                    mCustomActionBar.showSearchView();
                    mCustomActionBar.setOnQueryListener(new SearchView.QueryListener() {
                        @Override
                        public boolean onQueryTextSubmit(String s) {
                            // query submit event trigger; the query is escaped for the JS string literal
                            String escaped = s == null ? null : s.replace("\\", "\\\\").replace("'", "\\'")
                                .replace("\n", "\\n").replace("\r", "\\r");
                            loadJs(String.format("%s:%s('%s', '%s');", "javascript",
                                "window.YouzanJSBridge.trigger", "onSubmit", escaped));
                            return true;
                        }

                        @Override
                        public boolean onQueryTextChanged(String s) {
                            return false;
                        }

                        @Override
                        public void onSearchViewFocusChanged(boolean hasFocus) {
                        }
                    });
                }
            });

            pair.method.register(new JsMethodSubscriber() {
                @Override
                public String subscribe() {
                    return "showEditorNavigationBar";
                }

                @Override
                public void onCall(JsMethod jsMethod) {
                    ConfigActionBarWebViewFragment.this.setTopEditorView(jsMethod.getParams());
                }
            });

            pair.method.register(new JsMethodSubscriber() {
                @Override
                public String subscribe() {
                    return "finishEdit";
                }

                @Override
                public void onCall(JsMethod jsMethod) {
                    // 退出 js 调用
                    mTopEditorView.setVisibility(View.GONE);
                    mCustomActionBar.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void setTopEditorView(Map<String, TreeNode> params) {
        Logger2.logDebug(TAG, "setTopEditorView()");
        if (params != null) {
            mTopEditorView.bind(params);
            mTopEditorView.setViewClickListener(new TopEditorView.ClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (view.getId() == R.id.btn_cancel) {
                        load(String.format("%s:%s('%s');", "javascript",
                            "window.YouzanJSBridge.trigger", "closeModal"));
                    } else {
                        view.getId();
                    }
                    mTopEditorView.setVisibility(View.GONE);
                    mCustomActionBar.setVisibility(View.VISIBLE);
                }
            });
            mTopEditorView.setVisibility(View.VISIBLE);
            mCustomActionBar.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mCustomActionBar = (CustomActionBar) view.findViewById(R.id.custom_action_bar);
        mCustomActionBar.setOnBackClickedListener(this);
        mCustomActionBar.setTitle(getTitle());
        mTopEditorView = (TopEditorView) view.findViewById(R.id.top_editor_view);
        ImmersionBar.setTitleBar(getActivity(), mCustomActionBar);
        return view;
    }

    @Override
    public String getPageName() {
        return "ConfigActionBarWebViewFragment";
    }

    @Override
    public void onMenuItemClicked(View v, ActionBarMenuItem menuItem) {
        if (!ConfigMenuItemClickedHandler.handJsEvent(this, menuItem)
            && !ConfigMenuItemClickedHandler.handleDropMenuEvent(getActivity(), v, menuItem, this)) {
            if (!ConfigMenuItemClickedHandler.handleShareEvent(getActivity(), getCurrentPageUrl(),
                menuItem)) {
                ConfigMenuItemClickedHandler.handleSimpleEvent(getActivity(), menuItem, getPageUri());
            } else {
                trackerShareEvent(getCurrentPageUrl());
            }
        }
    }

    @Override
    public void onBackBtnClicked() {
        getActivity().finish();
    }

    @Override
    public void load(String script) {
        super.loadJs(script);
    }

    @Override
    public void onSubMenuClicked(String type) {
        if (StringUtils2.equals2(type, SubMenuItemView.TYPE_SUBMENU_VIEW_MESSAGE_CENTER)) {
            if (!LoginGuard.redirectIfNotLoggedIn(getActivity())) {
                MessageCenterActivity_.builder(getActivity())
                    .flags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    .start();
            }
        } else if (StringUtils2.equals2(type, SubMenuItemView.TYPE_SUBMENU_VIEW_HOME)) {
            startActivity(IntentUtils.createHomeIntent(getActivity()));
        } else if (StringUtils2.equals2(type, SubMenuItemView.TYPE_SUBMENU_VIEW_SHARE)) {
            trackerShareEvent(getCurrentPageUrl());
        }
    }

    private void trackerShareEvent(String currentPageUrl) {
        HashMap<String, String> param = new HashMap<>();
        param.put("url", currentPageUrl);
        EventTracker.trackEvent(getContext(), "share", "click", param,
            getPageName());
    }

    public void setRightMenu(String params) {
        try {
            Logger2.logDebug(TAG, "setRightMenu() %s", params);
            JsonObject obj = JsonUtils.fromJson(params, JsonObject.class);
            if (obj.has("menus")) {
                mCustomActionBar.setRightMenu(
                    JsonUtils.fromJsonList(obj.get("menus").toString(), ActionBarMenuItem.class));
                mCustomActionBar.setOnMenuItemClickListener(this);
                mTopEditorView.setVisibility(View.GONE);
                mCustomActionBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Logger2.logException(TAG, e);
        }
    }

    @Override
    public BaseFragment setTitle(int title) {
        super.setTitle(title);
        if (mCustomActionBar != null) {
            mCustomActionBar.setTitle(ResourceUtils.getString(title));
        }
        return this;
    }

    @Override
    public BaseFragment setTitle(String title) {
        super.setTitle(title);
        if (mCustomActionBar != null) {
            mCustomActionBar.setTitle(title);
        }
        return this;
    }
}
