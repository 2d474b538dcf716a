/*
 * Hosts one Weex page. onCreateView picks an app id from the H5 URL and builds a WeexPage whose
 * render callback swaps the rendered view into the root layout. It then loads a bundle either from
 * a developer server named in preferences or from the URLs in the arguments. Lifecycle,
 * activity-result and permission callbacks are forwarded to the renderer and its instance. Payment
 * spans three events: a pay event stores the script's callback, a result event stores the codes,
 * and onResume invokes the callback with them and resets the state.
 */
package app.weex.fragment;

import a.a.h.l.c.b.fragment.BaseFragment;
import app.common.util.EventBus;
import app.common.util.PrefsStore;
import app.common.util.StringUtils2;
import app.settings.AppConfigHolder;
import app.weex.host.RenderCallback;
import app.weex.host.WeexPage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.taobao.weex.WXEnvironment;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXLogUtils;
import com.youzan.mobile.immersionbar.ImmersionBar;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.medium.event.CouponEvent;
import com.youzan.mobile.youzanke.medium.event.LoginEvent;
import com.youzan.mobile.youzanke.medium.event.WXAppPayResultEvent;
import com.youzan.mobile.youzanke.medium.event.WeexAPPPayEvent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeexFragment extends BaseFragment {

    /**
     * One of the two session ids that UrlChecker tests; it is chosen in onCreateView before the
     * WeexPage is built.
     */
    public String appId;
    public Context context;
    /**
     * Null until onCreateView runs; the lifecycle forwards check for that.
     */
    public WeexPage weexRenderer;
    /**
     * The weex_root_view container; each view that the renderer creates replaces all of its
     * children.
     */
    public RelativeLayout rootView;
    public Activity activity;

    /**
     * These defaults are reported as they are if the page resumes before the payment's result event
     * has arrived.
     */
    public int payStatus = 2;
    public int payRetCode = -1;
    /**
     * Set by a WeexAPPPayEvent and consumed exactly once in onResume.
     */
    public JSCallback pendingCallback = null;

    /**
     * Builds the page's init JSON from the URL query. For "p.html?x=1&y&z=2=3" it yields x:"1" and
     * z:"2" plus h5Url. A pair without "=" is dropped, extra "=" parts are ignored, a repeated key
     * keeps the last value, and values are not URL-decoded. A "?" at index 0 is treated as no
     * query.
     */
    public final JSONObject parseQuery(String url) {
        JSONObject jsonObject = new JSONObject();
        int pos = url.indexOf('?');
        if (pos > 0) {
            String query = url.substring(pos + 1);
            String[] Parameters = query.split("&");
            for (int i = 0; i < Parameters.length; i++) {
                String[] keyValue = Parameters[i].split("=");
                if (keyValue != null && keyValue.length > 1) {
                    try {
                        jsonObject.put(keyValue[0], keyValue[1]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        try {
            jsonObject.put("h5Url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void initImmersionBar() {
        // Makes the bars transparent with dark status-bar icons, while fitsSystemWindows keeps the
        // content clear of the status bar.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.transparentBar();
        immersionBar.fitsSystemWindows(true);
        immersionBar.barColor(R.color.transparent);
        immersionBar.statusBarDarkFont(true, 0.0F);
        immersionBar.init();
    }

    @Override
    public String getPageName() {
        return "mars_weex";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Modules are addressed by the instance id, and the root component is notified after them.
        WXModuleManager.onActivityResult(weexRenderer.instance.getInstanceId(), requestCode, resultCode, data);
        WXComponent wxComponent = weexRenderer.instance.getRootComponent();
        if (wxComponent != null) {
            wxComponent.onActivityResult(requestCode, resultCode, data);
        } else if (WXEnvironment.isApkDebugable()) {
            WXLogUtils.w("Warning :Component tree has not build completely, onActivityResult can not be call!");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
        EventBus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against container without attaching, so the container's layout params apply
        // while the fragment manager adds the view.
        View v = LayoutInflater.from(context).inflate(R.layout.weex_fragment, container,false);
        RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.weex_root_view);
        rootView = rl;
        try {
            String jsUrl = getArguments().getString("EXTRA_JS_URL");
            String h5Url = getArguments().getString("EXTRA_H5_URL");
            // The first app id is the fallback; it is replaced only when the H5 URL matches the
            // second session's config instead.
            appId = "com.dornevik.mars";
            if (UrlChecker.isMarsUrl(h5Url)){
                appId = "com.dornevik.mars";
            } else if (UrlChecker.isYzkUrl(h5Url)){
                appId = "com.youzan.yzk";
            }
            weexRenderer = new WeexPage(activity, appId, new RenderCallback() {
                @Override
                public void onRenderStart(String url) {

                }

                @Override
                public void onViewCreated(View view, String url) {
                    // Replaces rather than appends, so re-rendering (as after login) leaves only
                    // the newest view.
                    if (rootView != null) {
                        rootView.removeAllViews();
                        rootView.addView(view);
                    }
                }

                @Override
                public void onRenderError(String url, int code, String msg) {

                }

                @Override
                public void onPageRendered(String url, int code) {

                }

                @Override
                public void onLoadStart(String url) {

                }
            });

            // Load the bundle from the configured weex server when enabled
            if (AppConfigHolder.isWeexConfigEnabled()){
                // url starts as jsUrl and is replaced by h5Url whenever the isAllEmpty check on
                // jsUrl returns false.
                String url = jsUrl;
                if (!StringUtils2.isAllEmpty(jsUrl)){
                    url = h5Url;
                }
                // The developer server path is taken only when a weex_ip preference and the chosen
                // url are both non-empty; otherwise the code falls through to the normal load.
                String weexIp = PrefsStore.DEFAULT.prefs.getString("weex_ip","");
                if (!StringUtils2.isEmpty(weexIp) && !StringUtils2.isEmpty(url)){
                    String path = "";
                    int start =0;
                    int end = 0;
                    int questionMark = 0;
                    if (url.contains("?")){
                        start = url.indexOf("weex/") + 4;
                        questionMark = url.indexOf("?");
                        end = url.indexOf("html") - 1;
                    }else{
                        start = url.lastIndexOf("/");
                        end = url.lastIndexOf(".");
                    }
                    // If the markers are missing, substring can throw; the catch below logs the
                    // exception and the empty root is returned.
                    path = url.substring(start,end);
                    if (!TextUtils.isEmpty(path)){
                        String weexUrl = "http://" + weexIp  + "/dist" + path + ".js";
                        String bundleUrl = "http://" + weexIp + "/dist" + path + ".js";
                        if (questionMark > 0) {
                            String queue = url.substring(questionMark);
                            weexUrl += queue;
                            bundleUrl += queue;
                        }
                        Log.e("WeexFragment", weexUrl);
                        weexRenderer.loadUrl(bundleUrl, null, parseQuery(h5Url).toString());
                        // Returns early so that the normal load below does not start a second
                        // render.
                        return rootView;
                    }
                }

            }

            Log.e("WeexFragment", "jsUrl=" + jsUrl + "," + "h5Url=" + h5Url);
            // jsUrl is loaded as a URL with empty options, and h5Url as a bundle with its parsed
            // query; the isAllEmpty checks decide which one runs, and at most one does.
            if (StringUtils2.isAllEmpty(jsUrl)) {
                weexRenderer.loadUrl(jsUrl, null, "");
            }else if (StringUtils2.isAllEmpty(h5Url)) {
                weexRenderer.loadBundle(h5Url, null, parseQuery(h5Url).toString());
            }

        }catch (Exception e){
            // Any failure during setup is only logged, so the fragment still shows its root layout
            // without content.
            Log.e("WeexFragment",e.getMessage());
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration is made in onAttach but released here, so events stop at destroy rather
        // than at detach.
        EventBus.unregister(this);
        if (weexRenderer != null) {
            weexRenderer.onDestroy();
        }
    }

    /**
     * A pay event without a callback leaves any earlier pending callback in place.
     */
    public void onEventMainThread(WeexAPPPayEvent event) {
        if (event.getCallback() != null) {
            pendingCallback = event.getCallback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (weexRenderer != null) {
            weexRenderer.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded the same way as activity results: first the modules by instance id, then the
        // root component if it exists.
        WXModuleManager.onRequestPermissionsResult(weexRenderer.instance.getInstanceId(), requestCode, permissions, grantResults);
        WXComponent wxComponent = weexRenderer.instance.getRootComponent();
        if (wxComponent != null) {
            wxComponent.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (WXEnvironment.isApkDebugable()) {
            WXLogUtils.w("Warning :Component tree has not build completely, onRequestPermissionsResult can not be call!");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (weexRenderer != null) {
            weexRenderer.onResume();
        }
        // Runs after the renderer resumes. The callback receives code, retCode and an empty msg,
        // all as strings; for retCode -2 that is code "1" and retCode "-2".
        if (pendingCallback != null) {
            Map<String, String> payResult = new HashMap<>();
            payResult.put("code", String.valueOf(payStatus));
            payResult.put("retCode", String.valueOf(payRetCode));
            payResult.put("msg", "");
            pendingCallback.invoke(payResult);
            // Clearing the callback and restoring the defaults keeps a later resume from reporting
            // the same result twice.
            pendingCallback = null;
            payStatus = 2;
            payRetCode = -1;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (weexRenderer != null) {
            weexRenderer.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (weexRenderer != null) {
            weexRenderer.onStop();
        }
    }

    /**
     * A result code of 0 maps to status 0; any other code maps to 1. Both are kept until onResume
     * delivers them, which then resets them to the defaults.
     */
    public void onEventMainThread(WXAppPayResultEvent event) {
        // The result is only stored here; the script sees it on the next onResume, after the pay
        // screen returns.
        int retCode = event.getReusltCode();
        int status = 0;
        if (retCode == 0) {
            status = 0;
        } else {
            status = 1;
        }
        payRetCode = retCode;
        payStatus = status;
    }

    /**
     * Builds a new instance and renders it again, so the page reloads with the logged-in state;
     * the render callback then swaps in the new view.
     */
    public void onEventMainThread(LoginEvent event) {
        if (weexRenderer != null) {
            weexRenderer.initInstance();
            weexRenderer.render();
        }
    }

    /**
     * Subscribed but ignored; the event is received and dropped.
     */
    public void onEventMainThread(CouponEvent event) {
    }
}
