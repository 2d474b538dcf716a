/*
 * Hosts one Weex page inside an Activity: it owns a WXSDKInstance and renders either a remote page
 * URL or a JS bundle fetched through WeexConfigManager. It forwards render events to a
 * RenderCallback and tracks them through the session's Tracker and WeexLogReporter. loadUrl or
 * loadBundle merge params and set the URL fields, then render picks the path, and the SDK answers
 * through the IWXRenderListener methods. The Activity must forward its lifecycle to the on*
 * methods; onDestroy clears callback so late config results are dropped. In debug mode a
 * successful render also connects a log websocket.
 */
package app.weex.host;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.weex.config.ConfigCallback;
import app.weex.config.WeexConfigManager;
import app.config.AppConfig;
import app.logviewer.LogViewer;
import app.weex.log.WeexLogReporter;
import app.websocket.DebugSocketListener;
import app.websocket.WebSocketClient;
import app.image.loader.AdImageHelper;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.youzan.weex.config.entities.ZWeexConfig;
import com.youzan.weex.reporter.entities.Record;

import java.util.HashMap;
import java.util.Map;

import okhttp3.WebSocket;

public class WeexPage implements IWXRenderListener {

    public Activity activity;
    public Context context;

    /**
     * Session key: used for WeexSession and WeexConfigManager lookups, as the "uri" in tracking
     * events, and as the value stored in InstanceRegistry.instanceUrls.
     */
    public String key;

    public RenderCallback callback;

    /**
     * Set by loadBundle; it is the config lookup key in render and, via getBundleUrl, the bundle
     * URL passed to the SDK on both render paths.
     */
    public String bundleUrl;

    /**
     * Whichever of pageUrl or bundleUrl was loaded last; reported in callbacks and tracking
     * events.
     */
    public String currentUrl;

    /**
     * Set only by loadUrl; when non-empty, render takes the renderByUrl path regardless of
     * bundleUrl.
     */
    public String pageUrl;

    public String pageTag;

    /**
     * Holds the last code from the config callback and is passed to onPageRendered; the
     * renderByUrl path leaves its previous value, initially -2.
     */
    public int resultCode = -2; // 状态码

    // bundleUrl 对应页面是否缺失
    public boolean bundleMissing;

    // weex ui-view 宽高
    public int viewWidth = 0;
    /**
     * Pixel sizes from the window's visible frame; setSize passes them to the SDK and buildOptions
     * rescales them.
     */
    public int viewHeight = 0;

    // 页面缩放
    public int scale = 1;

    // weex实例
    public WXSDKInstance instance;

    /**
     * When non-null at initInstance time, the new instance id is also added to
     * InstanceRegistry.instanceIds.
     */
    public Fragment fragment;

    // 页面渲染传递参数
    public Map<String, Object> params;

    // 是否完成渲染
    public boolean rendered = false;

    // 当前页面配置
    public ZWeexConfig config;

    // 配置刷新监听
    public ConfigLoadListener listener;

    // 渲染开始时间
    public long renderStartTime = 0;

    // 调试日志 websocket 监听
    public DebugSocketListener socketListener;

    public WeexPage(Activity activity, String key, RenderCallback callback) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.key = key;
        this.callback = callback;
        this.params = new HashMap<>();

        // The sizes are measured once here and reused by every later render.
        Rect rc = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rc);
        viewWidth = rc.width();
        viewHeight = rc.height();

        // fragment is still null at this point, so the first instance is never added to
        // instanceIds.
        initInstance();
        this.listener = new NoopRefreshListener(this);
    }

    /**
     * 加载远程页面
     *
     * @param url 页面url
     */
    public void loadUrl(String url, Map params, String wx_tag) {
        if (callback != null) {
            callback.onLoadStart(url);
        }
        if (this.params == null) {
            this.params = new HashMap<>();
        }
        // Params are merged into the existing map, so keys from earlier loads persist unless
        // overwritten.
        if (params != null) {
            this.params.putAll(params);
        }

        // A debug URL only updates WeexDebug.debugUrl; onRenderSuccess later connects the
        // websocket to that address.
        if (WeexDebug.enabled && AdImageHelper.isDebugUrl(url)) {
            String debugUrl = AdImageHelper.getDebugUrl(url);
            WeexDebug.debugUrl = debugUrl;
        }

        pageUrl = url;
        pageTag = wx_tag;

        currentUrl = pageUrl;
        render();
    }

    public void loadBundle(final String url, Map params, String wx_tag) {
        bundleUrl = url;
        if (callback != null) {
            callback.onLoadStart(bundleUrl);
        }
        if (this.params == null) {
            this.params = new HashMap<>();
        }
        if (params != null) {
            this.params.putAll(params);
        }
        this.pageTag = wx_tag;
        currentUrl = bundleUrl;
        WeexSession session = WeexSession.getInstance(key);
        // Registers listener with the config manager; onDestroy removes the same listener object.
        WeexConfigManager.getInstance(session.uri).listeners.add(listener);
        this.render();
    }

    public final void render() {
        // The path depends on pageUrl alone: the config path runs only while loadUrl has never set
        // a non-empty page URL.
        if (TextUtils.isEmpty(pageUrl)) {
            // The page content arrives asynchronously in onConfigLoaded, possibly after onDestroy,
            // which is why callback is checked first.
            WeexConfigManager.getInstance(key).getPage(bundleUrl, new ConfigCallback() {
                @Override
                public void onConfigLoaded(ZWeexConfig config, String bundle, int code) {
                    if (callback == null) return;
                    resultCode = code;
                    WeexPage.this.config = config;
                    WeexLogReporter reporter = WeexLogReporter.getInstance(context);
                    reporter.config = config;
                    Map<String, Object> map = new HashMap<>();
                    map.put("code", code);
                    map.put("uri", WeexPage.this.key);
                    WeexSession.getInstance(key).tracker.trackEvent("weex_jsBundle", map);
                    // An empty bundle ends with onRenderError, and code -2 additionally marks
                    // bundleMissing; only code 2 triggers onRenderStart before rendering.
                    if (TextUtils.isEmpty(bundle)) {
                        if (code == -2) {
                            bundleMissing = true;
                        }
                        callback.onRenderError(bundleUrl, code, "can not find the js file");
                        return;
                    } else if (code == 2) {
                        callback.onRenderStart(bundleUrl);
                    }
                    doRender(bundle, params, pageTag);
                }
            });
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("url", pageUrl);
            map.put("uri", key);
            WeexSession.getInstance(key).tracker.trackEvent("weex_render", map);
            renderStartTime = System.currentTimeMillis();
            // This path sets renderStartTime but does not reset rendered, unlike doRender.
            instance.setSize(viewWidth, viewHeight);
            instance.renderByUrl(getBundleUrl(), pageUrl, buildOptions(params), pageTag, WXRenderStrategy.APPEND_ASYNC);
        }
    }

    // 渲染配置中加载到的js内容
    private void doRender(String source, Map params, String wx_tag) {
        // Reset so onException can tell failures before this render succeeds from failures after
        // it.
        rendered = false;
        Map<String, Object> map = new HashMap<>();
        map.put("url", currentUrl);
        map.put("uri", key);
        WeexSession.getInstance(key).tracker.trackEvent("weex_render", map);
        renderStartTime = System.currentTimeMillis();
        instance.setSize(viewWidth, viewHeight);
        Map options = buildOptions(params);
        instance.render(getBundleUrl(), source, options, wx_tag, WXRenderStrategy.APPEND_ASYNC);
    }

    /**
     * String.valueOf yields the text "null" when bundleUrl is unset, so the SDK always receives a
     * non-null string.
     */
    public final String getBundleUrl() {
        return String.valueOf(bundleUrl);
    }

    /**
     * Rescales pixel sizes to a 750-unit-wide layout: with viewWidth 1080 and viewHeight 1920,
     * viewHeight becomes 750*1920/1080 ≈ 1333.3, and a 72-pixel status bar becomes 750*72/1080 =
     * 50.
     */
    public final Map buildOptions(Map params) {
        Map options = new HashMap<>();
        options.put("viewWidth", 750);
        double height = 750.0 * (double) viewHeight / (double) viewWidth;
        options.put("viewHeight", height);
        int statusBarHeight = 0;
        try {
            // A failed resource lookup leaves statusBarHeight at 0 and is only logged.
            int statusBarHeightId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = context.getResources().getDimensionPixelSize(statusBarHeightId);
        } catch (Exception e) {
            AdImageHelper.logError(e);
        }
        double statusBarHeight2 = 750.0 * (double) statusBarHeight / (double) viewWidth;
        options.put("statusBarHeight", statusBarHeight2);
        options.put("bottomHeight", 0);
        options.put("widthScale", scale);
        Resources resources = context.getResources();
        DisplayMetrics d = resources.getDisplayMetrics();
        // The int product is divided by the float density: widthPixels 1080 at density 3.0 gives
        // 2160/3.0 = 720.0.
        float wxViewport = d.widthPixels * 2 / d.density;
        options.put("viewport", wxViewport);
        // The options map is nested into params, and params itself is returned, so passing
        // this.params mutates the page's own map.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("", options);
        return params;
    }

    public void onResume() {
        if (instance != null) {
            instance.onActivityResume();
        }

        // Re-assigns this page's config to the reporter on every resume, as the config callback
        // does.
        WeexLogReporter reporter = WeexLogReporter.getInstance(context);
        reporter.config = config;

        if (WeexDebug.enabled) {
            LogViewer.getInstance().show(activity, this);
        }
        // Re-adds the debug socket listener removed in onStop; it exists only after a successful
        // debug render.
        if (WeexDebug.enabled && socketListener != null) {
            WebSocketClient.getInstance().addListener(socketListener);
        }
    }

    public void onStart() {
        if (instance != null) {
            instance.onActivityStart();
        }
    }

    public void onPause() {
        if (instance != null) {
            instance.onActivityPause();
        }
        if (WeexDebug.enabled) {
            LogViewer.getInstance().hide();
        }
    }

    public void onStop() {
        if (instance != null) {
            instance.onActivityStop();
        }
        if (WeexDebug.enabled && socketListener != null) {
            WebSocketClient.getInstance().removeListener(socketListener);
        }
    }

    /**
     * Detaching the render listener before destroy keeps the SDK from calling back into this page
     * during teardown.
     */
    public void onDestroy() {
        if (instance != null) {
            instance.registerRenderListener(null);
            instance.destroy();
        }
        // Closes whatever socket WebSocketClient currently holds, with the standard normal-closure
        // code 1000, whether or not this page opened it.
        WebSocket webSocket = WebSocketClient.getInstance().getWebSocket();
        if (webSocket != null) {
            webSocket.close(1000, "activity finish!");
        }

        WeexSession session = WeexSession.getInstance(key);
        WeexConfigManager.getInstance(session.uri).listeners.remove(listener);
        // With callback null, a pending onConfigLoaded returns early and no further RenderCallback
        // events are sent.
        callback = null;
    }

    /**
     * Replaces any existing instance: its registry entries are removed and it is destroyed before
     * a new one is created; a teardown failure is logged and creation still proceeds.
     */
    public final void initInstance() {
        if (instance != null) {
            try {
                InstanceRegistry.instance.instanceIds.remove(instance.getInstanceId());
                InstanceRegistry.instance.instanceUrls.remove(instance.getInstanceId());
                instance.registerRenderListener(null);
                instance.destroy();
                instance = null;
            } catch (Exception e) {
                AdImageHelper.logError(e);
            }
        }

        instance = new WXSDKInstance(activity);
        // Every instance id maps to this page's key in instanceUrls.
        InstanceRegistry.instance.instanceUrls.put(instance.getInstanceId(), key);
        if (fragment != null) {
            InstanceRegistry.instance.instanceIds.add(instance.getInstanceId());
        }
        instance.registerRenderListener(this);
        instance.onActivityCreate();
        instance.addOnInstanceVisibleListener(new WXSDKInstance.OnInstanceVisibleListener() {
            @Override
            public void onAppear() {
                // A pending AppConfig tag is fired once as a global event on this instance and
                // then cleared, so later appearances do not repeat it.
                boolean needToPage = false;
                AppConfig appConfig = AppConfig.getInstance(context);
                if (!TextUtils.isEmpty(appConfig.tag) && !"".equals(appConfig.tag)) {
                    needToPage = true;
                }
                if (needToPage) {
                    instance.fireGlobalEventCallback(appConfig.tag, appConfig.params);
                    appConfig.tag = null;
                    appConfig.params = null;
                }
            }

            @Override
            public void onDisappear() {
            }
        });
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // Reports the error through the log, the tracker and callback with code -3.
        String errMsg = "weex exception:" + errCode + msg + bundleUrl;
        AdImageHelper.logMessage(errMsg);
        Map<String, Object> map = new HashMap<>();
        map.put("msg", msg);
        map.put("url", currentUrl);
        map.put("uri", key);
        WeexSession.getInstance(key).tracker.trackEvent("weex_error", map);
        if (callback != null) {
            callback.onRenderError(currentUrl, -3, errCode + "" + msg);
        }
        // A reporter record (status 3) is written only when a config was loaded and the render has
        // not yet succeeded.
        if (config != null && !rendered) {
            Record record = new Record();
            record.status = 3;
            record.message = errCode + "" + msg;
            record.configId = config.id;
            WeexLogReporter reporter = WeexLogReporter.getInstance(context);
            reporter.addRecord(record);
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        rendered = true;
        // Measured from the renderStartTime set by render or doRender.
        long duration = System.currentTimeMillis() - renderStartTime;
        Map<String, Object> map = new HashMap<>();
        map.put("duration", duration);
        map.put("url", currentUrl);
        map.put("uri", key);
        WeexSession.getInstance(key).tracker.trackEvent("weex_render_success", map);
        if (callback != null) {
            callback.onPageRendered(currentUrl, resultCode);
        }
        // The debug socket is set up once per page; once socketListener is non-null, later renders
        // skip this.
        if (WeexDebug.enabled && socketListener == null) {
            socketListener = new ActivityHolder(this);
            WebSocketClient.getInstance().addListener(socketListener);
            WebSocketClient.getInstance().connect(WeexDebug.debugUrl);
        }
        // A reporter record (status 4) with the duration is written only when a config was loaded.
        if (config != null) {
            Record record = new Record();
            record.status = 4;
            record.duration = duration;
            record.configId = config.id;
            WeexLogReporter reporter = WeexLogReporter.getInstance(context);
            reporter.addRecord(record);
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        if (callback != null) {
            callback.onViewCreated(view, currentUrl);
        }
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {}
}
