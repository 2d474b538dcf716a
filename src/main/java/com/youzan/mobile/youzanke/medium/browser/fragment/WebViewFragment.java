/*
 * Hosts a YZKWebView page inside a container view with a pull-to-refresh layout, a thin progress
 * bar and a network error view, and leaves hooks for subclasses to override. onCreate stores the
 * origin URL, onCreateView builds the views and calls initWebView, which either loads that URL
 * with Referer_Page and Event headers or restores a saved state Bundle. Navigation passes through
 * a WebViewClient chain of payment, phone and native-page handlers, and pages call back into the
 * app through registered JS bridge methods and the yzkJs interface. EventBus events for login,
 * logout, page close, refresh and payment results reload the page or inject scripts. onPause and
 * onLowMemory save the web view state and may destroy the view, and onResume rebuilds it, so any
 * code that touches yzkWebView must allow for it being null.
 */
package com.youzan.mobile.youzanke.medium.browser.fragment;

import analytics.tracking.Analytics;
import lornetia.cache.CacheEntry;
import app.config.center.ConfigCenter;
import app.util.AppHelper;
import app.login.flow.token.TokenRefresher;
import app.ui.share.DefaultShareDialog;
import a.a.h.l.c.b.fragment.BaseFragment;
import app.business.UserManager;
import app.common.util.AppStorage;
import app.common.util.EventBus;
import app.common.util.ImageUtils;
import app.common.util.IntentUtils;
import app.common.util.JsonBridgeScripts;
import app.common.util.JsonUtils;
import app.common.util.Logger2;
import app.common.util.MarsPrefs;
import app.common.util.PrefsStore;
import app.common.util.ResourceUtils;
import app.common.util.StringUtils2;
import app.common.util.ToastUtils;
import app.common.util.UrlNavigator;
import app.common.util.ViewUtils2;
import app.upload.ThreadUtils;
import app.permission.PermissionCallback;
import app.permission.RationaleCallback;
import app.core.bridge.BridgeRequest;
import app.bridge.bean.TreeNode;
import app.bridge.subscriber.JsMethodSubscriber;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonElement;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.youzan.fringe.BaseChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.youzan.jsbridge.method.JsMethod;
import com.youzan.jsbridge.method.JsMethodCompat;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.YouZanKeAppLike;
import com.youzan.mobile.youzanke.business.account.ui.ToLoginActivity_;
import com.youzan.mobile.youzanke.business.share.entity.ShareInfo;
import com.youzan.mobile.youzanke.business.user.PickImageDialogFragment;
import com.youzan.mobile.youzanke.business.user.PickImageDialogFragment_;
import com.youzan.mobile.youzanke.medium.browser.jsbridge.YZKBridgeManager;
import com.youzan.mobile.youzanke.medium.browser.jsbridge.subscriber.BaseSubscriber;
import com.youzan.mobile.youzanke.medium.browser.jsbridge.subscriber.DoActionSubscriber;
import com.youzan.mobile.youzanke.medium.browser.utils.UrlUtils;
import com.youzan.mobile.youzanke.medium.browser.utils.WebViewSettingUtil;
import com.youzan.mobile.youzanke.medium.browser.webview.YZKWebView;
import com.youzan.mobile.youzanke.medium.event.LoginEvent;
import com.youzan.mobile.youzanke.medium.event.LogoutEvent;
import com.youzan.mobile.youzanke.medium.event.NoBodySignChangedEvent;
import com.youzan.mobile.youzanke.medium.event.WXAppPayEvent;
import com.youzan.mobile.youzanke.medium.event.WXAppPayResultEvent;
import com.youzan.mobile.youzanke.medium.event.WXReqFinishEvent;
import com.youzan.mobile.youzanke.medium.event.WebPageCloseEvent;
import com.youzan.mobile.youzanke.medium.event.WebRefreshEvent;
import com.youzan.mobile.youzanke.medium.view.NetworkErrorView;
import com.youzan.mobile.youzanke.medium.view.NetworkErrorView_;
import com.youzan.mobile.youzanke.medium.view.SuperSwipeRefreshLayout;
import com.youzan.mobile.youzanke.medium.view.SwipeHeaderView_;
import com.youzan.x5web.YZBaseWebView;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

@Keep
public abstract class WebViewFragment extends BaseFragment implements PermissionCallback {

    public static final Pattern ACCEPTED_URI_SCHEMA = Pattern.compile(
            "(?i)" + "((?:http|https|file):\\/\\/|(?:inline|data|about|javascript):|(?:.*:.*@))"
                    + "(.*)"
    );

    /**
     * Bundle key that holds the origin URL, both in fragment arguments and in saved instance
     * state.
     */
    public static final String BUNDLE_STATE_URL = "STATE_URL";

    /**
     * Argument key for the open event that goes out as the Event header on the first load.
     */
    public static final String BUNDLE_OPEN_EVT = "OPEN_EVT";

    /**
     * Argument key whose value goes out as the Referer_Page header on every load made through the
     * private loadUrl overloads.
     */
    public static final String BUNDLE_REFERER = "REFERER_PAGE";

    /**
     * Event values sent in the Event header; reload picks between the first two depending on
     * whether the user started it.
     */
    public static final String EVENT_LOAD_BY_USER = "evt_load_by_user";
    public static final String EVENT_LOAD_BY_APP = "evt_load_by_app";
    public static final String EVENT_PUSH_OPEN = "evt_push_open";
    public static final String EVENT_WEB_OPEN = "evt_web_open";
    public static final String EVENT_REFRESH = "evt_refresh";

    /**
     * Codes 10, 11 and 12 are handed to the image picker dialog, and onActivityResult uses them to
     * send the picked file back to the pending file chooser callback.
     */
    public static final int REQUEST_CODE_FOR_TAKE_PHOTO = 10; //拍摄照片请求码
    public static final int REQUEST_CODE_FOR_PICK_IMG = 11; //选择图片请求码
    public static final int REQUEST_CODE_FOR_VIDEO_RECORD = 12; //录制视频请求码

    /**
     * Result code for a child screen; onActivityResult reloads the page when that screen returns
     * KEY_EVENT set to EVENT_REFRESH.
     */
    public static final int REQUEST_CODE = 10001;

    /**
     * Set on the first denial so that the permission rationale dialog appears at most once for
     * this fragment instance.
     */
    public boolean mPermissionConfirmDialogHasShown = false;

    /**
     * Shared by the camera/storage request and the location request, so onRequestPermissionsResult
     * cannot tell the two apart by this code.
     */
    public static final int RC_REQUEST_PERMISSION = 20;

    /**
     * Optional listener, called from onPageStarted after the progress bar is shown.
     */
    public WebViewPageStartedLocalCallback mPageStartedLocalCallback;

    /**
     * Optional listener, called from onPageFinished after the title and the refresh indicator are
     * updated.
     */
    public WebViewPageFinishedLocalCallback mPageFinishedLocalCallback;

    public interface WebViewPageStartedLocalCallback {
        void onWebViewPageStarted();
    }

    public interface WebViewPageFinishedLocalCallback {
        void onWebViewPageFinished();
    }

    public static final String KEY_EVENT = "key_event";

    public SuperSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Compared with the transaction of a WXReqFinishEvent; only a match makes the page receive the
     * WXAddToCardPackageFinish trigger.
     */
    public String mWxRequestTransation = "";

    /**
     * When false, onPageFinished leaves the host title alone.
     */
    public boolean mShowWebViewTitle = true;

    /**
     * Gates the web view release in both onPause (under app-wide low memory) and onLowMemory.
     */
    public boolean mAutoReleaseWebView = true;

    /**
     * True between onResume and onPause; onLowMemory only releases the web view while this is
     * false.
     */
    public boolean mIsVisible = false;

    public ViewGroup mWebViewContainer;

    /**
     * URL loaded on first init, and again by reload when the web view has no back history; it is
     * also written to saved state.
     */
    public String mOriginUrl;

    /**
     * Updated on every onPageStarted, so redirects change it as well; isOriginUrl compares it with
     * mOriginUrl.
     */
    public String mCurrentUrl;

    /**
     * Filled in by the page through the setPageName bridge method; WebRefreshEvent uses it to
     * decide whether this fragment should reload.
     */
    public String mWebPageName;

    public YZKWebView yzkWebView;

    /**
     * Saved web view state. While it is non-null, a freshly created web view restores from it and
     * skips loading mOriginUrl.
     */
    public Bundle mWebViewBundle;

    public ProgressBar mProgressBar;

    /**
     * Set by onReceivedError and cleared by onPageStarted, so an onPageFinished that follows an
     * error keeps the error view visible.
     */
    public boolean mIsLastRequestError = false;

    public NetworkErrorView mNetworkErrorView;

    public EditText mDebugUrlEditor;

    /**
     * Read from MarsPrefs together with returnUrl the first time handleAliPay runs with no order
     * number; both pref entries are cleared straight after.
     */
    public String groupOrderNo;

    public String returnUrl;

    /**
     * Name of the page's JS function that receives the payment result; postWXAppPayResult calls it
     * once and then resets it to null.
     */
    public String mWXAppPayCallback = null;

    /**
     * Defaults of 2 and -1 are what the page receives if no WXAppPayResultEvent has come in before
     * the result is posted.
     */
    public int mWXAppCallResultCode = 2;

    public int mWXAppResultCode = -1;

    public long mLastRequestTime = 0L;

    /**
     * Path reported by the image picker's onPath; a TAKE_PHOTO result uses it to build a
     * FileProvider URI.
     */
    public String fileName;

    /**
     * Wall-clock timestamps taken in onPageStarted and onPageFinished; uploadPerformanceInfo sends
     * their difference.
     */
    public long startTime;
    public long finishTime;

    /**
     * Two pending chooser callbacks, one for the single-Uri openFileChooser path and one for the
     * Uri-array onShowFileChooser path. onActivityResult answers whichever one is set, the
     * single-Uri one first, and then clears it.
     */
    public ValueCallback<Uri> mUploadFileCallback;
    public ValueCallback<Uri[]> mFilePathCallback;

    /**
     * Returns true only when the string parses as an intent URI, is not a web schema, and
     * startActivityIfNeeded actually starts something. Request code -1 asks for no result; a parse
     * failure or ActivityNotFoundException is logged and gives false.
     */
    public static boolean startActivityForUrl(Activity activity, String uriString) {
        Intent intent;
        try {
            intent = Intent.parseUri(uriString, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException ex) {
            Logger2.logError("WXPAY", "Bad URI " + uriString + ": " + ex.getMessage());
            return false;
        }
        // The parse happens first, so even web URLs must be valid intent URIs; for those the check
        // here returns false and the WebView loads them.
        if (ACCEPTED_URI_SCHEMA.matcher(uriString).matches()) {
            // web schemas are left to the WebView
            return false;
        }
        try {
            if (activity.startActivityIfNeeded(intent, -1)) {
                return true;
            }
        } catch (ActivityNotFoundException ex) {
            Logger2.logError("WXPAY", "Activity not found: " + uriString + ": " + ex.getMessage());
        }
        return false;
    }

    @Override public void onPermissionsGranted(int requestCode, List<String> perms) {
        // no-op
    }

    /**
     * Shows the rationale only once and only while the activity is still alive; a second denial on
     * the same fragment does nothing.
     */
    @Override public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (!mPermissionConfirmDialogHasShown && !getActivity().isFinishing()) {
            mPermissionConfirmDialogHasShown = true;
            AppHelper.showPermissionRationale(this, getString(R.string.msg_permission_denied),
                    R.string.confirm_enable, R.string.cancel, perms, new RationaleCallback() {
                        @Override public void onRationalePositive() {

                        }

                        @Override public void onRationaleNegative() {
                        }
                    });
        }
    }

    public YZKWebView getWebView() {
        return yzkWebView;
    }

    /**
     * Subclasses can supply their own root through inflateRootView; otherwise the default layout
     * is used. Both try blocks catch NullPointerException so that a layout without the debug
     * editor or the swipe layout still gets a working web view.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {



        View rootView = inflateRootView(inflater, container);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        }
        try {
            mWebViewContainer = (ViewGroup) rootView.findViewById(R.id.webview_container);
            mDebugUrlEditor = (EditText) rootView.findViewById(R.id.input_editor);
            ViewUtils2.setVisible(false, mDebugUrlEditor);
            // Hidden debug field: pressing the IME Done action loads whatever text is in it as a
            // URL.
            mDebugUrlEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        loadUrl(mDebugUrlEditor.getText().toString());
                        return true;
                    }
                    return false;
                }
            });
        } catch (NullPointerException e) {
            Logger2.logException(TAG, e);
        }

        try {
            mSwipeRefreshLayout = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
            FragmentActivity activity = getActivity();
            SwipeHeaderView_ headerView = new SwipeHeaderView_(activity);
            headerView.onFinishInflate();
            mSwipeRefreshLayout.setHeaderView(headerView);
            // A pull gesture calls reload(true), so the request is tagged with EVENT_LOAD_BY_USER.
            mSwipeRefreshLayout.setOnPullRefreshListener(
                    new SuperSwipeRefreshLayout.OnPullRefreshListener() {
                        @Override public void onRefresh() {
                            reload(true);
                        }

                        @Override public void onPullDistance(int distance) {

                        }

                        @Override public void onPullEnable(boolean enable) {

                        }
                    });
        } catch (NullPointerException e) {
            Logger2.logException(TAG, e);
        }

        // getString can return null when the key is missing, and that null becomes the open event
        // of the first load.
        String openEvent = "";
        Bundle bundle = getArguments();
        if (bundle != null) {
            openEvent = bundle.getString(BUNDLE_OPEN_EVT);
        }
        // initWebView runs before the error view is added, so the container receives the web view
        // and progress bar first and the error view last.
        initWebView(openEvent);

        FragmentActivity activity = getActivity();
        NetworkErrorView_ errorView = new NetworkErrorView_(activity);
        errorView.onFinishInflate();
        // Retry from the error view resets the web view settings and then reloads as a user
        // action; nothing happens if the web view has already been released.
        errorView.refreshListener = new NetworkErrorView.OnRefreshListener() {
            @Override public void onRefresh() {
                if (yzkWebView != null) {
                    yzkWebView.initSetting();
                    reload(true);
                }
            }
        };
        mNetworkErrorView = errorView;
        mNetworkErrorView.setVisibility(View.GONE);
        mWebViewContainer.addView(mNetworkErrorView);
        return rootView;
    }

    /**
     * Idempotent. If a web view already exists, it only moves the web view and progress bar back
     * into the container when they have a different parent and returns without loading. Otherwise
     * it builds a new web view, installs its clients and bridge methods, and loads or restores the
     * page.
     */
    private void initWebView(String openEvt){
        if (null != yzkWebView) {
            for (View v : new View[]{yzkWebView, mProgressBar}) {
                if (v != null && v.getParent() != mWebViewContainer) {
                    // A view can belong to only one parent, so it is detached before being added
                    // to the container.
                    if (v.getParent() instanceof ViewGroup) {
                        ((ViewGroup) v.getParent()).removeView(v);
                    }
                    mWebViewContainer.addView(v);
                }
            }
            return;
        }
        yzkWebView = new YZKWebView(getActivity());
        yzkWebView.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The call sits behind the Lollipop check; cookies are flushed right away so the
            // setting applies before the first request.
            CookieManager.getInstance().setAcceptThirdPartyCookies(yzkWebView, true);
            CookieManager.getInstance().flush();
        }
        // Both clients and the bridge APIs are installed before the first loadUrl below, so the
        // first page's callbacks and bridge calls are handled.
        initWebChromeClient();
        initWebViewClient();
        YZKBridgeManager.getInstance().initHybridApis(yzkWebView.getJsBridgeManager());
        // Exposes MarsJs to pages as window.yzkJs.
        yzkWebView.addJavascriptInterface(new MarsJs(), "yzkJs");
        mWebViewContainer.addView(yzkWebView);
        yzkWebView.setOnScrollChangedCallback(new YZKWebView.OnScrollChangedCallback() {
            @Override public void onScroll(int dx, int dy) {
                // Unless a subclass intercepts the scroll, pull-to-refresh is enabled only when dy
                // <= 0. For example dy = 5 disables it and dy = -3 enables it again; the enabled
                // state is written only when it changes.
                if (!onInterruptWebViewScroll(dx, dy) && mSwipeRefreshLayout != null) {
                    boolean enable = dy <= 0;
                    if (enable != mSwipeRefreshLayout.isEnabled()) {
                        mSwipeRefreshLayout.setEnabled(enable);
                    }
                }
            }
        });

        // On KitKat, these brands and models get a software layer instead of hardware rendering
        // for this web view.
        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && (StringUtils2.equalsIgnoreCase2(
                Build.BRAND, "Xiaomi") ||
                StringUtils2.equals2(Build.MODEL, "vivo X5L") ||
                StringUtils2.equals2(Build.MODEL, "D816W") ||
                StringUtils2.equals2(Build.MODEL, "GT-I9500") ||
                StringUtils2.equalsIgnoreCase2(Build.BRAND, "Meizu") ||
                StringUtils2.equalsIgnoreCase2(Build.BRAND, "Huawei") ||
                StringUtils2.equalsIgnoreCase2(Build.BRAND, "smartisan"))) {
            // software rendering on these KitKat devices
            Logger2.logDebug(TAG, "close hardware");
            yzkWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // A saved Bundle from onPause or onLowMemory wins over loading mOriginUrl, so a rebuilt
        // view returns to the last page and its history.
        if (null != mWebViewBundle) {
            yzkWebView.restoreState(mWebViewBundle);
        } else {
            loadUrl(yzkWebView, mOriginUrl, openEvt);
        }

        // Bridge method setPageName: the page reports its own name, and WebRefreshEvent later
        // matches against it.
        yzkWebView.getJsBridgeManager().method.register(new JsMethodSubscriber() {
            @Override public String subscribe() {
                return "setPageName";
            }

            @Override public void onCall(JsMethod bridgeRequest) {
                Logger2.logDebug(TAG, "onCall setPageName");
                Map<String, TreeNode> param = bridgeRequest.getParams();
                if (param != null) {
                    mWebPageName = param.get("name").getValue();
                }
            }
        });
        yzkWebView.getJsBridgeManager().method.register(new JsMethodSubscriber() {
            @Override public String subscribe() {
                return "setAction";
            }

            @Override public void onCall(JsMethod bridgeRequest) {
                Logger2.logDebug(TAG, "onCall setAction");
                Map<String, TreeNode> params = bridgeRequest.getParams();
                if (params != null) {
                    String uriStr = params.get("uri").getValue();
                    if (StringUtils2.isAllEmpty(uriStr)) {
                        try {
                            Uri uri = Uri.parse(uriStr);
                            if (uri != null && StringUtils2.equals2(uri.getHost(), "event")) {
                                if (StringUtils2.equals2(uri.getQueryParameter("action"),
                                        "refresh")) {
                                    String pageName = uri.getQueryParameter("pageName");
                                    if (StringUtils2.isAllEmpty(pageName)) {
                                        EventBus.post(new WebRefreshEvent(pageName));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Parse errors are logged and swallowed, so a malformed uri from the
                            // page cannot crash the bridge call.
                            Logger2.logException("ERROR", e);
                        }
                    }
                }
            }
        });
        registerShareRecommend();
        // The progress bar is created last, which puts it after the web view in the container's
        // child order.
        initProgressBar();
    }

    /**
     * Bridge method shareRecommend: the call parameters are turned into a string, parsed by
     * fastjson into DoActionSubscriber.Param, and handed to onShare with the hosting context cast
     * to Activity.
     */
    private void registerShareRecommend() {
        yzkWebView.getJsBridgeManager().method.register(new JsMethodSubscriber() {
            @Override public String subscribe() {
                return "shareRecommend";
            }

            @Override public void onCall(JsMethod bridgeRequest) {

                Activity activity = (Activity) getContext();
                onShare(activity,
                        JSON.parseObject(String.valueOf(bridgeRequest.getParams()),
                                DoActionSubscriber.Param.class));
            }
        });
    }

    /**
     * Copies the goods fields from the bridge parameters into a single, non-batch ShareInfo. The
     * share URL is used both as the dialog's link and as ShareInfo.link before the dialog is
     * shown.
     */
    public void onShare(Activity activity, DoActionSubscriber.Param param) {
        DefaultShareDialog shareDialog = new DefaultShareDialog(activity, param.shareUrl);
        ShareInfo info = new ShareInfo();
        info.desc = param.recommendReason;
        info.title = param.goodsName;
        info.isBatch = false;
        info.imgUrl = param.imageUrl;
        info.link = param.shareUrl;
        info.coupon = param.coupon;
        info.totalSoldNum = param.totalSoldNum;
        info.price = param.price;
        info.priceAfterCoupon = param.priceAfterCoupon;
        shareDialog.loadShareInfo(info);
        shareDialog.show();
    }

    public static class MarsJs {
        @JavascriptInterface public String getContext() {
            // Each entry is written under the CacheEntry's own key rather than the map key, and
            // the LinkedHashMap keeps the store's iteration order in the JSON output. A null
            // property map produces JSON for an empty map.
            Map<String, CacheEntry> propertyMap =
                    Analytics.getInstance(YouZanKeAppLike.app()).propertyStore.getPropertyValue();
            Map<String, Object> jsonMap = new LinkedHashMap<>();
            if (propertyMap != null) {
                for (Map.Entry<String, CacheEntry> entry : propertyMap.entrySet()) {
                    CacheEntry ce = entry.getValue();
                    jsonMap.put(ce.getKey(), ce.getValue());
                }
            }
            return JsonUtils.toJson(jsonMap);
        }

        @JavascriptInterface public String getuuid() {
            return Analytics.getInstance(YouZanKeAppLike.app()).getUuid();
        }
    }

    /**
     * Loads into the current web view with an empty open event, so only the arguments' referer can
     * add a header.
     */
    public void loadUrl(String url) {
        loadUrl(yzkWebView, url, "");
    }

    /**
     * "javascript:" strings go through the same path as page URLs, including the extra headers
     * map; the call is skipped when the web view has been released.
     */
    public void loadJs(String js) {
        Logger2.logDebug(TAG, "loadJs() %s", js);
        if (yzkWebView != null) {
            loadUrl(yzkWebView, js, "");
        }
    }

    /**
     * Builds the extra headers for a load: Referer_Page comes from the BUNDLE_REFERER argument and
     * Event from the open event.
     */
    private void loadUrl(WebView webView, String url, String openEvent) {
        HashMap<String, String> extraHeaders = new HashMap<>();

        String referer = "";
        if (getArguments() != null) {
            referer = getArguments().getString(BUNDLE_REFERER);
        }
        if (StringUtils2.isAllEmpty(referer)) {
            extraHeaders.put("Referer_Page", referer);
        }
        if (StringUtils2.isAllEmpty(openEvent)) {
            extraHeaders.put("Event", openEvent);
        }

        loadUrl(webView, url, extraHeaders);
    }

    public void loadUrl(String url, String openEvent) {
        loadUrl(yzkWebView, url, openEvent);
    }

    /**
     * A null web view, for example after releaseWebView, makes this a no-op. The cookie lookup
     * only logs the cookie length and has no effect on the request.
     */
    private void loadUrl(WebView webView, String url, HashMap<String, String> extraHeaders) {
        if (webView != null) {
            if (StringUtils2.isAllEmpty(mOriginUrl)) {
                String cookies = CookieManager.getInstance().getCookie(mOriginUrl);
                Logger2.logDebug(TAG,
                        "All the cookies in a string, length:" + (cookies == null ? 0 : cookies.length()));
            }
            webView.loadUrl(url, extraHeaders);
        }
    }


    /**
     * shouldOverrideUrlLoading tries its handlers in a fixed order: payment result, then the
     * weixin and alipays app schemes, then the wap pay fallback, then telephone links, then native
     * pages. The first one that returns true consumes the URL, and false lets the WebView load it.
     */
    private void initWebViewClient() {
        WebViewClient webViewClient = new WebViewClient() {
            @Override @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger2.logDebug(TAG, "shouldOverrideUrlLoading() %s", url);

                if(handleAliPay(getActivity(), url)){
                    return true;
                }

                Context context = view.getContext();
                boolean ret = false;
                if (context != null && context instanceof Activity) {
                    try {
                        // Every URL is parsed as an intent URI, but an intent is only started for
                        // the two app schemes below; a parse failure falls to the Throwable catch
                        // and the chain continues.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        Activity activity = (Activity) context;
                        // Start a specific activity if it a wechat or alipay scheme
                        if (!TextUtils.isEmpty(url)) {
                            Uri uri = Uri.parse(url);
                            final String scheme = uri.getScheme();
                            if ("weixin".equalsIgnoreCase(scheme) || "alipays".equalsIgnoreCase(
                                    scheme)) {
                                // Launches from the parent activity when there is one, so the app
                                // is started from the outermost host activity.
                                Activity activityToStart =
                                        activity.getParent() != null ? activity.getParent()
                                                : activity;
                                // setFlags replaces any flags the intent URI carried with
                                // SINGLE_TOP alone.
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                // startActivityIfNeeded returns false when the target would be
                                // this same activity; the URL then carries on to the remaining
                                // handlers.
                                ret = activityToStart.startActivityIfNeeded(intent, -1);
                            }
                        }

                    } catch (ActivityNotFoundException e) {
                        // With no app to handle the scheme, the user gets a toast and the URL is
                        // still consumed, so the WebView does not try to load a non-web scheme.
                        ToastUtils.showToastOnMain(context, "系统未安装相应应用");
                        ret = true;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                if (ret) {
                    return true;
                }

                if (handlerWapWeixinPay(getActivity(), url)) {
                    return true;
                }

                if (handleTel(url)) {
                    return true;
                }

                if (handleToWeexPage(view.getContext(), url)) {
                    return true;
                }

                return false;
            }

            @Override public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                Logger2.logDebug(TAG, "onPageStarted() %s", url);
                // Load timing starts here, and uploadPerformanceInfo reads it when the page
                // finishes.
                startTime = System.currentTimeMillis();
                mLastRequestTime = System.currentTimeMillis();
                mIsLastRequestError = false;
                mCurrentUrl = url;
                com.tencent.smtt.sdk.WebSettings settingsWrapper = webView.getSettings();
                // Network images stay blocked until onPageFinished unblocks them, so the text of
                // the page loads first.
                settingsWrapper.setBlockNetworkImage(true);
                mProgressBar.setVisibility(View.VISIBLE);

                if (null != mPageStartedLocalCallback) {
                    mPageStartedLocalCallback.onWebViewPageStarted();
                }

                if(mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
                super.onPageStarted(webView, url, favicon);
            }

            @Override public void onPageFinished(WebView webView, String url) {
                finishTime = System.currentTimeMillis();
                // The performance upload runs before any other finish handling and uses finishTime
                // from the line above.
                uploadPerformanceInfo();
                com.tencent.smtt.sdk.WebSettings settingsWrapper = webView.getSettings();
                settingsWrapper.setBlockNetworkImage(false);
                mProgressBar.setVisibility(View.GONE);
                // An error since the last page start keeps the error view showing even though the
                // finish callback still runs.
                if (!mIsLastRequestError) {
                    mNetworkErrorView.setVisibility(View.GONE);
                }
                Logger2.logDebug(TAG, "onPageFinished() %s", url);
                if (mDebugUrlEditor != null) {
                    mDebugUrlEditor.setText(url);
                }
                if (mShowWebViewTitle && getActivity() != null) {
                    // The page title is used unless it contains "com", "wap" or "www". For example
                    // a title of "m.example.com" falls back to the app name, as does a null title.
                    if ((yzkWebView != null && yzkWebView.getTitle() != null) && (
                            !yzkWebView.getTitle().contains("com")
                                    && !yzkWebView.getTitle().contains("wap")
                                    && !yzkWebView.getTitle().contains("www"))) {
                        setTitle(yzkWebView.getTitle());
                    } else {
                        setTitle(R.string.app_name);
                    }
                }

                if(mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                if (null != mPageFinishedLocalCallback) {
                    mPageFinishedLocalCallback.onWebViewPageFinished();
                }

                // Only for logged-out users: the nobody_sign cookie of the finished URL is
                // compared with the cached value. On a change it is saved in UserManager and
                // prefs, and NoBodySignChangedEvent is posted; a missing cookie becomes "", which
                // also counts as a change from a non-empty value.
                if (!UserManager.isLoggedIn()) {
                    String cookies = CookieManager.getInstance().getCookie(url);
                    String preNobodySign = UserManager.nobodySign;
                    String curNobodySign = getCookieValue(cookies, "nobody_sign");
                    if (!StringUtils2.equals2(preNobodySign, curNobodySign)) {
                        UserManager.nobodySign = curNobodySign;
                        PrefsStore.USER.setValue(
                                UserManager.getUserKey("nobody_sign"), curNobodySign);
                        EventBus.post(new NoBodySignChangedEvent());
                    }
                }

                super.onPageFinished(webView, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                // Loading is stopped and the error flag is set, so the onPageFinished that may
                // follow keeps the error view up; the refresh spinner is stopped here because
                // onPageFinished may not come.
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger2.logDebug(TAG, "onReceivedError() %s %s", errorCode, mCurrentUrl);
                if (null != yzkWebView) {
                    yzkWebView.stopLoading();
                }
                mNetworkErrorView.setVisibility(View.VISIBLE);
                mIsLastRequestError = true;
                mLastRequestTime = 0L;
                if(mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        };
        yzkWebView.setWebViewClient(webViewClient);
    }

    /**
     * The order number and return URL are taken from prefs and then removed, so only the first
     * fragment to check gets them. A URL on the fixed pay-result page that contains that order
     * number opens returnUrl through tryOpenWeex and finishes this screen.
     */
    private boolean handleAliPay(Activity activity, String url) {
        if (TextUtils.isEmpty(groupOrderNo)) {
            groupOrderNo = MarsPrefs.instance.prefs.getString("groupOrderNo","");
            returnUrl = MarsPrefs.instance.prefs.getString("returnUrl","");
            MarsPrefs.instance.setValue("returnUrl","");
            MarsPrefs.instance.setValue("groupOrderNo","");
        }

        if(!TextUtils.isEmpty(groupOrderNo) && url.startsWith("https://h5.shop.example/wsctrade/order/payresult") && url.contains(groupOrderNo)){
            UrlNavigator.tryOpenWeex(returnUrl,activity);
            finish();
            return true;
        }
        return false;
    }

    private boolean handleTel(String url){
        if (StringUtils2.isAllEmpty(url)) {
            if (url.startsWith("tel://")) {
                Uri uri = Uri.parse(url);
                IntentUtils.dialPhone(getActivity(), uri.getHost());
                return true;
            } else if (url.startsWith("tel:")) {
                String tel = url.substring(4, url.length());
                IntentUtils.dialPhone(getActivity(), tel);
                return true;
            }
        }
        return false;
    }

    /**
     * Consumes the URL when UrlNavigator.tryOpenWeex reports that it opened a native page for it.
     */
    private boolean handleToWeexPage(Context context, String url){
        Logger2.logDebug("WeexPageLog", "handleToWeexPage ", url);
        return UrlNavigator.tryOpenWeex(url, context);
    }

    public static boolean handlerWapWeixinPay(Activity activity, String url) {
        if (activity == null || StringUtils2.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("weixin://wap/pay")) {
            ToastUtils.showToastResource(R.string.weixin_app_is_not_install);
            return true;
        } else if (ACCEPTED_URI_SCHEMA.matcher(url).matches()) {
            // web schemas are left to the WebView
            return false;
        }

        return false;
    }

    private void initProgressBar() {
        // The bar is 15 pixels high and its 0–100 value comes from onProgressChanged.
        mProgressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 15));
        mProgressBar.setProgressDrawable(ResourceUtils.getDrawable(R.drawable.drawable_horizontal_progress));
        mWebViewContainer.addView(mProgressBar);
        // One-shot layout listener: after the first layout it places the bar 10 pixels above the
        // container's Y (a container at y = 200 puts the bar at 190) and then removes itself.
        mProgressBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                mProgressBar.setY(mWebViewContainer.getY() - 10);
                mProgressBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    private void initWebChromeClient() {
        yzkWebView.setWebChromeClient(new BaseChromeClient(yzkWebView) {

            // Only ERROR-level console messages are logged; the base client still receives every
            // message.
            @Override public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (null != consoleMessage) {
                    if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                        Logger2.logError(TAG, "onConsoleMessage %s", consoleMessage.message());
                    }
                }

                return super.onConsoleMessage(consoleMessage);
            }

            @Override public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                mProgressBar.setProgress(newProgress);
                Log.e(TAG,"newProgress = " + newProgress);
            }

            // Single-Uri chooser entry point for older WebViews; it goes straight to the picker
            // without the camera permission check below.
            @Override
            @Keep public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType,
                                              String capture) {
                Logger2.logDebug(TAG, "openFileChooser() in android 4.1+");
                openFileChooserForAndroid(filePathCallback);
            }

            // Android 5.0+
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Keep
            @Override public boolean onShowFileChooser(WebView view,
                                                       ValueCallback<Uri[]> filePathCallback,
                                                       WebChromeClient.FileChooserParams fileChooserParams) {
                Logger2.logDebug(TAG, "onShowFileChooser()");
                // Without camera permission it asks for the permissions and returns false, which
                // tells the WebView that no callback is coming, so the page has to request the
                // file again.
                if (!AppHelper.hasPermissions(getActivity(), Manifest.permission.CAMERA)) {
                    ToastUtils.showToastResource(R.string.toast_check_permission_camera);
                    checkCameraPermission();
                    return false;
                }
                // The callback is stored before the dialog opens; onCancel answers it with null,
                // and otherwise onActivityResult answers it.
                mFilePathCallback = filePathCallback;
                PickImageDialogFragment dialog = PickImageDialogFragment_.createBuilder()
                        .setTakePhotoRequestCode(REQUEST_CODE_FOR_TAKE_PHOTO)
                        .setPickImageRequestCode(REQUEST_CODE_FOR_PICK_IMG)
                        .setVideoRecordRequestCode(REQUEST_CODE_FOR_VIDEO_RECORD)
                        .build().setResultListener(new PickImageDialogFragment.PickResultListener() {
                            @Override public void onCancel() {
                                if (mFilePathCallback != null) {
                                    mFilePathCallback.onReceiveValue(null);
                                    mFilePathCallback = null;
                                }
                            }

                            // Only the path is stored here; the URI is built later in
                            // onActivityResult for a TAKE_PHOTO result.
                            @Override public void onPath(String path) {
                                if (!StringUtils2.isEmpty(path)) {
                                    fileName = path;
                                }
                            }
                        });
                dialog.setRecordSupport(useRecord());
                dialog.show(getActivity().getFragmentManager(), "PickImageDialogFragment");
                // Returning true promises that mFilePathCallback will be invoked, either from
                // onCancel or from onActivityResult.
                return true;
            }
        });
    }
    private void openFileChooserForAndroid(ValueCallback<Uri> filePathCallback) {
        mUploadFileCallback = filePathCallback;
        PickImageDialogFragment dialog = PickImageDialogFragment_.createBuilder()
                .setTakePhotoRequestCode(REQUEST_CODE_FOR_TAKE_PHOTO)
                .setPickImageRequestCode(REQUEST_CODE_FOR_PICK_IMG)
                .setVideoRecordRequestCode(REQUEST_CODE_FOR_VIDEO_RECORD)
                .build().setResultListener(new PickImageDialogFragment.PickResultListener() {
                    @Override public void onCancel() {
                        if (mUploadFileCallback != null) {
                            mUploadFileCallback.onReceiveValue(null);
                            mUploadFileCallback = null;
                        }
                    }

                    @Override public void onPath(String path) {
                        if (!StringUtils2.isEmpty(path)) {
                            fileName = path;
                        }
                    }
                });
        dialog.setRecordSupport(useRecord());
        dialog.show(getActivity().getFragmentManager(), "PickImageDialogFragment");
    }

    /**
     * Enables video recording in the picker when the config value "payment_recognition" is a
     * non-empty string containing "recognition", or when the current page URL contains the
     * activation recognition path. Since && binds tighter than ||, either condition is enough on
     * its own. Any exception, such as a non-primitive config value or a null page URL, leaves it
     * false.
     */
    private boolean useRecord() {
        boolean useRecord = false;
        try {
            JsonElement payment_recognition = ConfigCenter.Companion.getInstance()
                    .getConfigValue("yzk-app", "payment_recognition");
            useRecord = payment_recognition != null && !StringUtils2
                    .isEmpty(payment_recognition.getAsString()) &&
                    payment_recognition.getAsString().contains("recognition") ||
                    getCurrentPageUrl()
                            .contains("h5.shop.example/wscassets/payment/account/activation/recognition");
        } catch (Exception e) {
        }
        return useRecord;
    }


    /**
     * Gathers whichever of storage and camera is still missing and asks for them in a single
     * request; when nothing is missing, no request is made.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int size = 0;
            List<String> permissions = new ArrayList<>();
            if (!AppHelper
                    .hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!AppHelper.hasPermissions(getActivity(), Manifest.permission.CAMERA)) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (permissions.size() > size) {
                AppHelper.requestPermissionsIfNeeded(this, RC_REQUEST_PERMISSION,
                        permissions.toArray(new String[permissions.size()]));
            }
        }
    }



    /**
     * Splits the cookie header on ";" and returns the value of the first trimmed entry that starts
     * with name plus "=". For example "a=1; nobody_sign=xyz" with "nobody_sign" gives "xyz"; when
     * nothing matches the result is "".
     */
    @SuppressWarnings("SameParameterValue")
    private String getCookieValue(String cookiestr, String name) {
        if (StringUtils2.isAllEmpty(cookiestr) && StringUtils2.isAllEmpty(name)) {
            String cookies[] = cookiestr.split(";");
            for (String cookie : cookies) {
                String trimmed = cookie.trim();
                if (trimmed.startsWith(name + "=")) {
                    return trimmed.substring(name.length() + 1);
                }
            }
        }
        return "";
    }



    /**
     * After login the user info script is injected and the user agent is switched. The reload is
     * posted 200 ms later on the main handler, so it runs after both changes.
     */
    public void onEventMainThread(LoginEvent event) {
        Logger2.logDebug(TAG, "LoginEvent");
        if (UserManager.isLoggedIn()) {
            String js = JsonBridgeScripts.buildUserInfoScript();
            Logger2.logDebug(TAG, "LoginEvent js %s", js);

            if (null != getWebView()) {
                loadJs(js);
                WebViewSettingUtil.switchWebSettingUa(getWebView().getSettings());
                ThreadUtils.mainHandler.postDelayed(new Runnable() {
                    @Override public void run() {
                        reload(true);

                    }
                }, 200);
            }
        }
    }

    /**
     * Switches the user agent after logout; the page is not reloaded.
     */
    public void onEventMainThread(LogoutEvent event) {
        if (null != getWebView()) {
            WebViewSettingUtil.switchWebSettingUa(getWebView().getSettings());
        }
    }

    /**
     * Reloads as an app action when the current URL contains the URL of the page that was closed,
     * for example after a child page is dismissed.
     */
    public void onEventMainThread(WebPageCloseEvent pageCloseEvent) {
        if (pageCloseEvent != null && !TextUtils.isEmpty(pageCloseEvent.getUrl())) {
            if(yzkWebView != null && yzkWebView.getUrl() != null
                    && yzkWebView.getUrl().contains(pageCloseEvent.getUrl())){
                reload(false);
            }
        }
    }

    /**
     * Does not call WebView.reload. With back history it loads the current URL again, otherwise
     * mOriginUrl, so the Event header records whether the user or the app triggered it.
     * onWebViewRefresh is called afterwards.
     */
    public void reload(boolean byUser) {
        if (yzkWebView != null) {
            String evt = EVENT_LOAD_BY_APP;
            if (byUser) {
                evt = EVENT_LOAD_BY_USER;
            }
            if (yzkWebView.canGoBack()) {
                loadUrl(yzkWebView, yzkWebView.getUrl(), evt);
            } else {
                loadUrl(yzkWebView, mOriginUrl, evt);
            }
            onWebViewRefresh();
        }
    }

    /**
     * Hook for subclasses, called after every reload that reaches a live web view.
     */
    public void onWebViewRefresh() {

    }

    /**
     * The title shows the loading text until onPageFinished sets one.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(ResourceUtils.getString(R.string.loading));
        String url = "";
        if (savedInstanceState != null) {
            url = savedInstanceState.getString(BUNDLE_STATE_URL);
        }
        // When arguments exist, their URL overrides the saved-state URL, even if the argument is
        // missing and comes back as null.
        if (getArguments() != null) {
            url = getArguments().getString(BUNDLE_STATE_URL);
        }

        if (StringUtils2.isAllEmpty(url)) {
            setOriginUrl(url);
        }
        checkPermission();
    }

    /**
     * Requests fine location when it is missing, on Android M and above, once per fragment
     * creation.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (!AppHelper.hasPermissions(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (permissions.size() > 0) {
                AppHelper.requestPermissionsIfNeeded(this, RC_REQUEST_PERMISSION,
                        permissions.toArray(new String[permissions.size()]));
            }
        }
    }

    /**
     * Registered in onAttach and unregistered in onDestroy, so the onEventMainThread handlers also
     * run while the fragment is paused.
     */
    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBus.register(this);
    }

    /**
     * The web view is destroyed here, and the container's children, including the error view, are
     * removed.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
        releaseWebView();
    }

    /**
     * Reloads only when the event names this fragment's page, as reported earlier through
     * setPageName.
     */
    public void onEventMainThread(WebRefreshEvent event) {
        if (event.isRightPage(mWebPageName)) {
            reload(false);
        }
    }

    /**
     * Gives "" when the web view has been released; a live web view can still report null before
     * its first load.
     */
    public String getCurrentPageUrl() {
        if (null != yzkWebView) {
            return yzkWebView.getUrl();
        }
        return "";
    }

    public String getWebViewTitle() {
        if (null != yzkWebView) {
            return yzkWebView.getTitle();
        }
        return "";
    }

    /**
     * Back-press hook for subclasses; the default false leaves back handling to the host.
     */
    public boolean onInterrupterBackPress() {
        return false;
    }

    /**
     * Returning true from a subclass stops the pull-to-refresh enable/disable logic for that
     * scroll.
     */
    public boolean onInterruptWebViewScroll(int dx, int dy) {
        return false;
    }

    /**
     * Requires both the flag set by onResume/onPause and the fragment's own isVisible().
     */
    public boolean isForeground() {
        return mIsVisible && isVisible();
    }

    @Override public String getPageName() {
        return "web";
    }

    @Override public String getPageUri() {
        String currentPageUrl = getCurrentPageUrl();
        if (StringUtils2.isEmpty(currentPageUrl)) {
            return "yzk://web";
        }
        return currentPageUrl;
    }

    /**
     * Passes the result to AppHelper with this fragment as the PermissionCallback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        AppHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onLowMemory() {
        Logger2.logDebug(TAG, "onLowMemory");
        // Only a hidden fragment with auto-release on gives up its web view. The state is saved
        // first, so the next initWebView restores the page instead of loading mOriginUrl.
        if (mAutoReleaseWebView && !mIsVisible) {
            if (yzkWebView != null) {
                mWebViewBundle = new Bundle();
                yzkWebView.saveState(mWebViewBundle);
            }
            releaseWebView();
        }
        super.onLowMemory();
    }

    public void setPageFinishedLocalCallback(
            WebViewPageFinishedLocalCallback pageFinishedLocalCallback) {
        mPageFinishedLocalCallback = pageFinishedLocalCallback;
    }

    public void switchShowWebViewTitle(boolean showWebViewTitle) {
        mShowWebViewTitle = showWebViewTitle;
    }

    public void setAutoReleaseWebView(boolean autoReleaseWebView) {
        mAutoReleaseWebView = autoReleaseWebView;
    }

    /**
     * True only once a page start has reported exactly the origin URL; false when mOriginUrl is
     * null.
     */
    public boolean isOriginUrl() {
        return (mOriginUrl != null && mOriginUrl.equals(mCurrentUrl));
    }

    /**
     * Calls the page's stored callback once and clears it. For example callback "onPay" with codes
     * 0 and 0 produces javascript:onPay({'code': 0, 'retCode': 0, 'msg': ''});.
     */
    private void postWXAppPayResult() {
        if (StringUtils2.isAllEmpty(mWXAppPayCallback)) {
            int result = mWXAppCallResultCode;
            int retCode = mWXAppResultCode;
            String json = "";
            loadJs(String.format("%s:%s({'code': %s, 'retCode': %s, 'msg': '%s'});", "javascript",
                    mWXAppPayCallback, result, retCode, json));
            mWXAppPayCallback = null;
        }
    }

    /**
     * onResume may run after the web view was released. In that case initWebView rebuilds it, the
     * error view is re-added because releaseWebView removed all children, and the per-view bridge
     * handlers are registered again. Otherwise initWebView only reattaches the existing views.
     */
    @Override public void onResume() {
        super.onResume();
        mIsVisible = true;
        boolean recreated = null == yzkWebView;
        initWebView(EVENT_LOAD_BY_APP);
        if (recreated) {
            if (mNetworkErrorView != null && mNetworkErrorView.getParent() == null) {
                mWebViewContainer.addView(mNetworkErrorView);
            }
            registerViewHandlers(yzkWebView);
        }
        // On kdtunion pages a logged-out user causes "userInfoFail" to be triggered on the page's
        // JS bridge, loaded directly without the extra headers.
        if (UrlUtils.isKdtUnion(getCurrentPageUrl())) {
            Logger2.logDebug(TAG, "onResume() in kdtunion web");
            if (!UserManager.isLoggedIn()) {
                String js = String.format("%s:%s('%s');", "javascript",
                        "window.YouzanJSBridge.trigger", "userInfoFail");
                Logger2.logDebug(TAG, "onResume() js %s", js);
                yzkWebView.loadUrl(js);
            }
        }
        // A payment result that arrived while another screen was in front is delivered to the page
        // on return.
        postWXAppPayResult();
    }

    @Override public void onPause() {
        super.onPause();
        mIsVisible = false;

        // State is saved only when no Bundle exists yet. Release happens only under app-wide low
        // memory with auto-release on, and onResume then restores from that Bundle.
        if (null == mWebViewBundle) {
            mWebViewBundle = new Bundle();
            yzkWebView.saveState(mWebViewBundle);
            if (mAutoReleaseWebView && YouZanKeAppLike.get().isLowMemory()) {
                releaseWebView();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers the view-level bridge handlers on the first web view; onResume registers them
        // again on any rebuilt view.
        registerViewHandlers(getWebView());
    }

    /**
     * The bridge handlers belong to one web view, so they have to be registered again on every new
     * YZKWebView; a null view is ignored.
     */
    private void registerViewHandlers(YZBaseWebView webView) {
        if (null != webView) {
            // Compat bridge method turnOffPullDownRefresh: stops the refresh indicator and
            // disables the swipe layout.
            webView.getJsBridgeManager().compatMethod.register(new BaseSubscriber() {

                @Override public String subscribe() {
                    return "turnOffPullDownRefresh";
                }

                @Override
                public void onCall(WebView webView, JsMethodCompat jsMethodCompat, BridgeRequest bridgeRequest) {
                    if(mSwipeRefreshLayout!=null){
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(false);
                    }
                }
            });

            // Bridge method refreshSessionId: for a logged-in user it shows progress, refreshes
            // the account token, then resets the cookie session, reloads and hides progress. A
            // logged-out user is sent to the login screen instead.
            webView.getJsBridgeManager().method.register(new JsMethodSubscriber() {

                @Override public String subscribe() {
                    return "refreshSessionId";
                }

                @Override public void onCall(JsMethod jsMethod) {
                    if (UserManager.isLoggedIn()) {
                        showProgressBar();
                        TokenRefresher.RefreshCallback refreshCallback =
                                new TokenRefresher.RefreshCallback(){
                            @Override public void onRefreshFinish() {
                                YouZanKeAppLike.get().setCookieSession();
                                if(StringUtils2.isAllEmpty(mOriginUrl)){
                                    String cookies = CookieManager.getInstance().getCookie(mOriginUrl);
                                    Logger2.logDebug("TAG_COOKIES",
                                            "onRefreshFinish session the cookies in shop host, length:"
                                                    + (cookies == null ? 0 : cookies.length()));
                                }
                                reload(false);
                                hideProgressBar();
                            }
                        };
                        UserManager.accountState.refresh(refreshCallback);
                    } else {
                        ToLoginActivity_.intentBuilder(getContext()).start();
                    }
                }
            });

            // Bridge method writeOff: logs a logged-in user out, posts LogoutEvent so other pages
            // switch their user agent, and closes the host activity.
            webView.getJsBridgeManager().method.register(new JsMethodSubscriber() {

                @Override public String subscribe() {
                    return "writeOff";
                }

                @Override public void onCall(JsMethod jsMethod) {
                    if (UserManager.isLoggedIn()) {
                        YouZanKeAppLike.get().logout();
                        hideProgressBar();
                        EventBus.post(new LogoutEvent());
                        getActivity().finish();
                    }
                }
            });
        }
    }

    /**
     * Subclass hook for a custom root view. It must contain webview_container, because
     * onCreateView adds the error view to it outside the try blocks.
     */
    public View inflateRootView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /**
     * Saves the origin URL under the same key onCreate reads back.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(BUNDLE_STATE_URL, getOriginUrl());
    }

    /**
     * Chooser results turn into one URI. A picked image is compressed, keeping the original URI if
     * compression fails. A recorded video uses the returned URI. A photo uses the stored file
     * path, rotated when possible, through the FileProvider, or else the returned URI or the
     * "data" bitmap extra saved to a file. Any non-OK result gives null.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_FOR_TAKE_PHOTO || requestCode == REQUEST_CODE_FOR_PICK_IMG
                || requestCode == REQUEST_CODE_FOR_VIDEO_RECORD) {
            Uri result = null;
            Bitmap bitmap = null;

            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == REQUEST_CODE_FOR_PICK_IMG && data != null) {
                    result = data.getData();
                    try {
                        result = ImageUtils.getCompressedUri(getContext(), result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == REQUEST_CODE_FOR_VIDEO_RECORD && data != null) {
                    result = data.getData();
                } else if (requestCode == REQUEST_CODE_FOR_TAKE_PHOTO) {
                    if (!TextUtils.isEmpty(fileName)) {
                        try {
                            String rotatedImagePath = AppHelper.rotateAndSaveImage(fileName, getContext());
                            if (!TextUtils.isEmpty(rotatedImagePath)) {
                                fileName = rotatedImagePath;
                            }
                        } catch (Exception e) {
                            Logger2.logException(TAG, e);
                            e.printStackTrace();
                        }
                        // The FileProvider authority is the package name plus
                        // ".zanim.fileprovider", for example com.app.id.zanim.fileprovider.
                        result = FileProvider.getUriForFile(getActivity(),
                                getActivity().getApplicationInfo().packageName + ".zanim.fileprovider",
                                new File(fileName));

                    } else if (data != null) {
                        result = data.getData();
                    }
                    if (result == null && data != null) {
                        bitmap = (Bitmap) data.getExtras().get("data");
                    }
                }

                if (result == null && bitmap != null && requestCode != REQUEST_CODE_FOR_VIDEO_RECORD) {
                    try {
                        result = Uri.fromFile(AppStorage.saveBitmap(bitmap));
                    } catch (Exception e) {
                        Logger2.logException(TAG, e);
                    }
                }
            }

            // The pending callback is answered even with null and then cleared, so the page's file
            // request does not stay open; the single-Uri callback takes priority over the array
            // one.
            if (mUploadFileCallback != null) {
                mUploadFileCallback.onReceiveValue(result);
                mUploadFileCallback = null;
            } else if (mFilePathCallback != null) {
                if (result == null) {
                    mFilePathCallback.onReceiveValue(null);
                } else {
                    mFilePathCallback.onReceiveValue(new Uri[]{
                            result
                    });
                }
                mFilePathCallback = null;
            }
        } else if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                String evt = data.getStringExtra(WebViewFragment.KEY_EVENT);
                Logger2.logDebug(TAG, "evt %s", evt);
                if (StringUtils2.equals2(evt, EVENT_REFRESH)) {
                    reload(false);
                }
            }
        }
    }

    /**
     * Removes every child of the container (web view, progress bar and error view), then stops and
     * destroys the web view and sets it to null, which makes onResume rebuild it.
     */
    private void releaseWebView() {
        Logger2.logDebug("TAG_WEB", "releaseWebView url %s", getOriginUrl());
        mWebViewContainer.removeAllViews();
        if (yzkWebView != null) {
            yzkWebView.stopLoading();
            yzkWebView.destroy();
            yzkWebView = null;
        }
    }

    public void setOriginUrl(String originUrl) {
        mOriginUrl = originUrl;
    }

    public String getOriginUrl() {
        return mOriginUrl;
    }

    /**
     * Stores the page callback that postWXAppPayResult will call on the next onResume.
     */
    public void onEventMainThread(WXAppPayEvent event) {
        if (StringUtils2.isAllEmpty(event.getCallback())) {
            mWXAppPayCallback = event.getCallback();
        }
    }

    /**
     * A result code of 0 maps to call code 0 and any other value to 1; for example -2 gives call
     * code 1 while -2 is kept as the retCode.
     */
    public void onEventMainThread(WXAppPayResultEvent event) {
        int callCode;
        int retCode = event.getReusltCode();
        if (retCode == 0) {
            callCode = 0;
        } else {
            callCode = 1;
        }
        mWXAppResultCode = retCode;
        mWXAppCallResultCode = callCode;
    }

    /**
     * Only the request whose transaction matches mWxRequestTransation triggers
     * WXAddToCardPackageFinish on the page.
     */
    public void onEventMainThread(WXReqFinishEvent event) {
        if (StringUtils2.equals2(mWxRequestTransation, event.transaction)) {
            String js = String.format("%s:%s('%s');", "javascript",
                    "window.YouzanJSBridge.trigger", "WXAddToCardPackageFinish");
            loadJs(js);
        }
    }

    /**
     * Sends the load time only when the fragment is attached, a URL exists, and both timestamps
     * are set with finish after start. For example a start of 1000 and a finish of 1850 send
     * interval 850 as a custom web_load_interval event.
     */
    private void uploadPerformanceInfo() {
        if (!isAdded() || getActivity() == null){
            return;
        }
        String url = getCurrentPageUrl();
        if (TextUtils.isEmpty(url) || startTime <= 0 || finishTime <=0 || finishTime<= startTime){
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("interval", finishTime - startTime);
        params.put("url", url);
        Analytics.EventBuilder builder = Analytics.getInstance(YouZanKeAppLike.get().getApplication())
                .event("web_load_interval");
        builder.type("custom");
        builder.page("yzk-webview");
        String desc = getString(R.string.webview_draw_time);
        builder.data.desc = desc;
        builder.data.params = params;
        builder.send();
    }

}
