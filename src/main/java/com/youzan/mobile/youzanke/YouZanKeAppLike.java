/*
 * Keeps one static instance, set as soon as the base context is attached, so static accessors
 * reach the Application and this delegate from anywhere. onCreate wires account, storage, sharing,
 * routing, push, logging, upload, analytics, config and update libraries in a fixed order and ends
 * by fetching patches. Weex, cookies, the push token, IM, login and logout are public methods that
 * other code calls later; they read the account state that UserManager keeps. A system property
 * can redirect all HTTP traffic through LocalServerInterceptor.
 */
package com.youzan.mobile.youzanke;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.youzan.mobile.weexmodule.module.ZanAccountModule;
import com.youzan.mobile.weexmodule.module.ZanCarmenModule;
import com.youzan.mobile.weexmodule.module.ZanConfigCenterModule;
import com.youzan.mobile.weexmodule.module.ZanLoggerModule;
import com.youzan.mobile.weexmodule.module.ZanNavigatorModule;
import com.youzan.mobile.weexmodule.module.ZanUIModule;
import com.youzan.mobile.youzanke.medium.weex.AccountModule;
import com.youzan.mobile.youzanke.medium.weex.RefreshComponent;
import com.youzan.mobile.youzanke.medium.weex.YZWXListComponent;
import com.youzan.mobile.youzanke.medium.weex.component.RichTextComponent;
import com.youzan.mobile.youzanke.medium.weex.module.MarsConfigModule;
import com.youzan.mobile.youzanke.medium.weex.module.YZKUIModule;
import com.youzan.mobile.youzanke.medium.weex.module.YZReloadWebViewModule;
import com.youzan.weex.extend.component.ZViewPager;
import com.youzan.weex.extend.component.ZWXDiv;
import com.youzan.weex.extend.component.ZWXInput;
import com.youzan.weex.extend.module.ZDeviceModule;
import com.youzan.weex.extend.module.ZEventModule;
import com.youzan.weex.extend.module.ZNavigatorModule;
import com.youzan.weex.extend.module.ZParamStorageModule;
import com.youzan.mobile.youzanke.medium.weex.component.PictureShowGridComponent;
import com.youzan.mobile.youzanke.medium.weex.module.YzkSettingPageTemplateModule;
import com.youzan.weex.extend.component.ZWXScroller;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.security.ZanSecurity;
import com.youzan.mobile.zanim.Role;
import com.youzan.mobile.zanim.ZanIMManager;
import com.youzan.mobile.zanim.config.IMConnectionConfig;
import com.youzan.mobile.zanim.config.IMConversationConfig;
import com.youzan.mobile.zanim.config.IMUserConfig;
import com.youzan.mobile.zanim.config.ZanIMConfig;
import com.youzan.mobile.zanim.frontend.newconversation.toolbox.ToolBox;
import com.youzan.mobile.zanim.state.AdminIdStore;

import app.bridge.plugin.BridgeHandler;
import app.bridge.prefs.PrefsStore;
import app.common.util.AppForeground;
import app.common.util.AppStorage;
import app.storage.MemoryCache;
import app.storage.PrefsCache;
import app.home.PageRouter;
import app.image.loader2.ImageCacheInitializer;
import app.login.wechat.WeChatAuth;
import app.net.sign.ApiSigner;
import app.push.PushMessageReceiver2;
import app.remote.registry.HandlerRegistry;
import app.route.scheme.SchemeRouter;
import app.share.ShareDispatcher;
import app.share.model.SharePlatform;
import app.weex.config.WeexConfigManager;
import app.weex.fragment.WeexImageLoader;
import app.weex.fragment.WeexStatsTracker;
import com.youzan.mobile.push.MessageProcessorDelegate;
import com.youzan.mobile.youzanke.medium.weex.WXBridgeModule;
import com.youzan.mobile.youzanke.medium.weex.YZKNavigatorModule;
import com.youzan.mobile.youzanke.medium.weex.module.YZKPhotoModule;
import com.youzan.mobile.youzanke.medium.weex.YZKShareModule;
import analytics.core.TrackerDispatcher;
import app.lanvalio.LanvaLioManager;
import app.upload.UploadDelegate;
import app.upload.config.AppConfig;
import analytics.sdk.ConfiguredTracker;
import analytics.tendcloud.TCAgentTracker;
import app.config.center.ConfigCenter;
import app.device.DeviceInfoHelper;
import app.device.DeviceInfoReporter;
import app.logger.LoggerInitializer;
import app.update.UpdateManager;
import app.business.UserManager;
import app.network.okhttp.OkHttpAdapter;
import app.weex.host.WeexSession;
import lornetia.core.ConnectionSelector;
import lornetia.core.DeviceInfo;
import lornetia.core.InitErrorConsumer;
import lornetia.core.InitSuccessConsumer;
import lornetia.core.PushManager2;
import lornetia.core.TokenUploader;
import app.settings.AppConfigHolder;
import app.util.AppHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The application delegate that {@link YouZanKeApp} names: holds the app singletons and does the start-up
 * wiring of the SDKs and in-house libraries.
 */
public class YouZanKeAppLike extends DefaultApplicationLike {

    /**
     * Set in onBaseContextAttached; app(), get() and isDebug() dereference it, so calling them
     * before that point gives a NullPointerException.
     */
    private static YouZanKeAppLike instance;

    /** The hosts of the shop pages the app opens: they get the session cookies. */
    private static final String[] COOKIE_HOSTS = {"storefront.example", "shop.example", "mall.example"};

    /**
     * Bound to the main looper, so runOnUiThread can post to it from any thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Every argument goes unchanged to the patch library's DefaultApplicationLike.
     */
    public YouZanKeAppLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                           long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime,
                tinkerResultIntent);
    }

    /**
     * The cast holds only when the hosting Application is a YouZanKeApp; otherwise it throws
     * ClassCastException.
     */
    public static YouZanKeApp app() {
        return (YouZanKeApp) instance.getApplication();
    }

    public static YouZanKeAppLike get() {
        return instance;
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the installed package's flags, so the answer follows how
     * the package was built, not any runtime setting.
     */
    public static boolean isDebug() {
        return (app().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Assigned first, because this runs before onCreate and the static accessors are needed
        // from here on, including by the patch manager built on the next line.
        instance = this;
        // The patch manager is created before onCreate and stored in its static field; onCreate's
        // last step calls its patchFetcher.
        LanvaLioManager.instance = new LanvaLioManager(getApplication(), ApiSigner.appId, ApiSigner.appSecret, "", null).install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Application app = getApplication();
        // When youzanke.server is set, the shared HTTP client is replaced by one whose interceptor
        // redirects every request; when it is unset, the default client stays.
        String server = System.getProperty("youzanke.server");
        if (server != null) {
            AppHelper.setHttpClient(AppHelper.newHttpClientBuilder().addInterceptor(new LocalServerInterceptor(server)));
        }
        // The account singleton gets the security config writer and the device id that
        // TrackerDispatcher computes; it is built before the account state is initialised on the
        // next line, and UploadDelegateImpl later asks it for the token.
        ZanAccount.setSingletonInstance(new ZanAccount.Builder(app, new ZanSecurity.ConfigWriter())
                .deviceId(TrackerDispatcher.getDeviceIdString(app))
                .build());
        UserManager.initAccountState();
        // Bridge preferences live in a private SharedPreferences file named "bridge".
        PrefsStore.instance = new PrefsStore(app,
                app.getSharedPreferences("bridge", Context.MODE_PRIVATE));
        AppStorage.ensureDirs();
        // Both caches are static: each gets the application context and a new empty map, so
        // anything cached in them before this point is dropped.
        MemoryCache.appContext = app;
        MemoryCache.caches = new HashMap<>();
        PrefsCache.appContext = app;
        PrefsCache.caches = new HashMap<>();
        AppConfigHolder.loadInitConfig();
        new ImageCacheInitializer().initialize(app);
        // Only WX_SESSION is registered, with WeChatAuth.WX_APP_ID; no other share platform gets
        // an id from this map.
        HashMap<SharePlatform, String> appIds = new HashMap<>();
        appIds.put(SharePlatform.WX_SESSION, WeChatAuth.WX_APP_ID);
        ShareDispatcher.INSTANCE.registerAppIds(app, appIds);
        PageRouter.getInstance().registerPages();
        HandlerRegistry.getInstance().registerHandler(BridgeHandler.class, new SchemeRouter());
        // Incoming push messages go through the delegate to a PushMessageReceiver2 built with the
        // application context.
        PushManager2.messageDelegate = new MessageProcessorDelegate(new PushMessageReceiver2(app));
        LoggerInitializer.LoggerConfig loggerConfig = new LoggerInitializer.LoggerConfig(app);
        // The log folder is zanLogger inside the app's external files directory, and it is set on
        // the config before init reads it.
        loggerConfig.directory = app.getExternalFilesDir("zanLogger").getPath();
        LoggerInitializer.init(loggerConfig);
        // The upload library gets the device id as its appId and UploadDelegateImpl as its source
        // of the token.
        AppConfig.Holder.INSTANCE.context = app;
        AppConfig.Holder.INSTANCE.appId = TrackerDispatcher.getDeviceIdString(app);
        AppConfig.Holder.INSTANCE.delegate = new UploadDelegateImpl();
        // Key and channel come from system properties and default to empty strings; both trackers
        // receive the same pair.
        String analyticsKey = System.getProperty("youzanke.analytics.appKey", "");
        String analyticsChannel = System.getProperty("youzanke.analytics.channel", "");
        ConfiguredTracker configuredTracker = new ConfiguredTracker(app, analyticsKey, analyticsChannel);
        TCAgentTracker tcAgentTracker = new TCAgentTracker(app, analyticsKey, analyticsChannel);
        // ConfiguredTracker receives both event and page tracking; TCAgentTracker receives events
        // only.
        TrackerDispatcher.SingletonHolder.instance.eventTrackers.add(configuredTracker);
        TrackerDispatcher.SingletonHolder.instance.eventTrackers.add(tcAgentTracker);
        TrackerDispatcher.SingletonHolder.instance.pageTrackers.add(configuredTracker);
        // A null version name is passed to the config center as an empty string.
        String versionName = AppForeground.getVersionName();
        ConfigCenter.Companion.initialize(app).registerConfig("yzk-app", versionName == null ? "" : versionName, "yzk-app.json",
                ApiSigner.appId, ApiSigner.appSecret, null);
        UpdateManager.ManagerHolder.instance.init(app, ApiSigner.appId, ApiSigner.appId, ApiSigner.appSecret);
        // The helper's context is set before the reporter thread starts; the report runs on its
        // own thread named "device-info", so onCreate does not wait for it.
        DeviceInfoHelper.context = app;
        new Thread(new DeviceInfoReporter(), "device-info").start();
        // Last step: the patch manager created in onBaseContextAttached fetches patches, after
        // networking, account and config are already set up.
        LanvaLioManager.instance.patchFetcher.fetch();
    }

    /** The log upload's token: the signed-in user's. */
    public static class UploadDelegateImpl implements UploadDelegate {
        @Override
        public String getToken() {
            // The store is queried on every call, so after logout's clearAll the token returned is
            // whatever the store then holds.
            return ZanAccount.services().accountStore().token();
        }
    }

    /** Starts the Weex engine with the app's HTTP adapter and registers the app's modules and components. */
    public void initWeex() {
        if (WXSDKEngine.isInitialized()) {
            // done once; a retry from a page's error view (WeexInitTask) fetches the page configs again
            for (String id : new String[] {"com.dornevik.mars", "com.youzan.yzk"}) {
                WeexConfigManager.getInstance(id).loadConfigs();
            }
            return;
        }
        // The engine uses OkHttpAdapter for network requests and WeexImageLoader for images; every
        // registration below follows initialisation.
        WXSDKEngine.initialize(getApplication(), new InitConfig.Builder().setHttpAdapter(new OkHttpAdapter())
                .setImgAdapter(new WeexImageLoader()).build());
        // These strings are the names Weex pages use to require modules or as component tags, so
        // renaming one breaks every page that uses it.
        WeexSession.registerModule("yzkNavigator", YZKNavigatorModule.class);
        WeexSession.registerModule("yzkPhoto", YZKPhotoModule.class);
        WeexSession.registerModule("yzkShare", YZKShareModule.class);
        WeexSession.registerModule("yzkBridge", WXBridgeModule.class);
        WeexSession.registerModule("account", AccountModule.class);
        WeexSession.registerModule("marsConfig", MarsConfigModule.class);
        WeexSession.registerModule("yzkUI", YZKUIModule.class);
        WeexSession.registerModule("reloadWebView", YZReloadWebViewModule.class);
        WeexSession.registerModule("zanAccount", ZanAccountModule.class);
        WeexSession.registerModule("zanCarmen", ZanCarmenModule.class);
        WeexSession.registerModule("zanConfigCenter", ZanConfigCenterModule.class);
        WeexSession.registerModule("zanLogger", ZanLoggerModule.class);
        WeexSession.registerModule("zanNavigator", ZanNavigatorModule.class);
        WeexSession.registerModule("zanUI", ZanUIModule.class);
        WeexSession.registerModule("zNavigator", ZNavigatorModule.class);
        WeexSession.registerModule("zDevice", ZDeviceModule.class);
        WeexSession.registerModule("zEvent", ZEventModule.class);
        WeexSession.registerModule("zParamStorage", ZParamStorageModule.class);
        WeexSession.registerComponent("refresh-view", RefreshComponent.class);
        WeexSession.registerComponent("yz-list", YZWXListComponent.class);
        WeexSession.registerComponent("rich-text", RichTextComponent.class);
        WeexSession.registerComponent("z-view-pager", ZViewPager.class);
        WeexSession.registerComponent("z-div", ZWXDiv.class);
        WeexSession.registerComponent("z-input", ZWXInput.class);
        WeexSession.registerModule("yzkSettingPageTemplate", YzkSettingPageTemplateModule.class);
        WeexSession.registerComponent("picture-show-grid", PictureShowGridComponent.class);
        WeexSession.registerComponent("z-scroller", ZWXScroller.class);
        // Both static values are shared by all config managers, so they are set before the loop
        // loads any configs; the SDK level becomes a decimal string, for example 33 becomes "33".
        WeexConfigManager.deviceToken = TrackerDispatcher.getDeviceIdString(getApplication());
        WeexConfigManager.sdkVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);
        // Both ids get the same setup: a stats tracker, client credentials from ZanSecurity's
        // group secrets, and a config manager with its own cache folder, for example the cache
        // directory plus "/com.youzan.yzk" for the second id.
        for (String id : new String[] {"com.dornevik.mars", "com.youzan.yzk"}) {
            WeexSession.getInstance(id).tracker = new WeexStatsTracker();
            WeexSession.getInstance(id).setClientCredentials(ZanSecurity.getGroupSecString("CLIENT_ID"), ZanSecurity.getGroupSecString("CLIENT_SECRET"));
            WeexConfigManager manager = WeexConfigManager.getInstance(id);
            manager.context = getApplication();
            manager.cacheDir = new File(getApplication().getCacheDir(), id);
            manager.version = AppForeground.getVersionName();
            manager.appId = ApiSigner.appId;
            manager.appSecret = ApiSigner.appSecret;
            manager.handler.sendEmptyMessage(1);
            manager.loadConfigs();
        }
    }

    /** Hands the signed-in session (token, session id, the page's nobody sign) to the web pages' cookies. */
    public void setCookieSession() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // When logged out, the token and the session id are written as empty values, so cookies
        // set earlier for these hosts are overwritten rather than left in place.
        String token = UserManager.isStateLoggedIn() ? UserManager.getToken() : "";
        String sessionId = UserManager.isStateLoggedIn() ? UserManager.getSessionId() : "";
        // The nobody sign is read whatever the login state is, and it is written only when it is
        // non-null.
        String nobodySign = UserManager.getNobodySign();
        for (String host : COOKIE_HOSTS) {
            // The leading dot in the domain attribute lets the cookie reach the host's subdomains
            // as well; each host in COOKIE_HOSTS gets the same values.
            cookieManager.setCookie(host, "access_token=" + token + "; domain=." + host + "; path=/");
            cookieManager.setCookie(host, "session_id=" + sessionId + "; domain=." + host + "; path=/");
            if (nobodySign != null) {
                cookieManager.setCookie(host, "nobody_sign=" + nobodySign + "; domain=." + host + "; path=/");
            }
        }
        // flush writes the in-memory cookies to storage, so pages opened later and a restarted
        // process both see them.
        cookieManager.flush();
    }

    /** Forgets the web pages' cookies. */
    public void clearWebViewCache() {
        // Removes every cookie in the web view store, not only those for COOKIE_HOSTS; no page
        // cache is cleared here.
        CookieManager.getInstance().removeAllCookie();
        CookieManager.getInstance().flush();
    }

    /** Opens the push channel the device supports and uploads its token for the current user. */
    public void uploadPushToken() {
        Application app = getApplication();
        // ConnectionSelector picks the channel to open; each DeviceInfo that is emitted is reduced
        // to its token, TokenUploader turns the token into the upload, and the two consumers, both
        // given the app context, handle success and error.
        PushManager2.INSTANCE.open(app, new ConnectionSelector())
                .map(DeviceInfo::getDeviceToken)
                .flatMap(new TokenUploader(app))
                .subscribe(new InitSuccessConsumer<>(app), new InitErrorConsumer<>(app));
    }

    /**
     * Starts the IM client for the signed-in shop admin; with the setting "youzanke.im" ("host:port") it connects
     * there instead of the IM host the library names.
     */
    public void initIMSDK() {
        // Each method reads UserManager when it is called, so the IM user follows the current
        // login rather than the state at start-up.
        IMUserConfig imUser = new IMUserConfig() {
            @Override public String adminId() {
                // The admin id is passed as its decimal string.
                return String.valueOf(UserManager.getCurrentAdminId());
            }

            @Override public String kdtId() {
                return AdminIdStore.INSTANCE.getKdtId();
            }

            @Override public String userName() {
                // With no logged-in user, the name and the avatar are both empty strings.
                return UserManager.getLoggedInUser() == null ? "" : UserManager.getLoggedInUser().getNickName();
            }

            @Override public String userAvatar() {
                return UserManager.getLoggedInUser() == null ? "" : UserManager.getLoggedInUser().getAvatar();
            }

            @Override public Role role() {
                return Role.ADMIN;
            }
        };
        // The conversation hooks do nothing, and the tool box list is returned unchanged, so the
        // library's defaults stay.
        IMConversationConfig imConversation = new IMConversationConfig() {
            @Override public void onInputExtraViewInflated(android.view.ViewGroup container) {
            }

            @Override public List<ToolBox> onInputExtraViewInflated(List<ToolBox> toolBoxes) {
                return toolBoxes;
            }

            @Override public void onToolbarInflated(androidx.appcompat.widget.Toolbar toolbar) {
            }

            @Override public void onUserAvatarClicked(Context context, String userId, String userAvatarUrl) {
            }
        };
        ZanIMConfig.Builder builder = new ZanIMConfig.Builder(imUser, "wsc").withConversationConfig(imConversation);
        // The optional override is in host:port form and is split at the last colon: "imhost:9000"
        // gives host "imhost" and port 9000. The value must contain a colon followed by a numeric
        // port, or substring or parseInt throws.
        String im = System.getProperty("youzanke.im");
        if (im != null) {
            final String host = im.substring(0, im.lastIndexOf(':'));
            final int port = Integer.parseInt(im.substring(im.lastIndexOf(':') + 1));
            builder.withConnectionConfig(new IMConnectionConfig() {
                // The IM connection uses the client AppHelper holds, which onCreate replaces when
                // youzanke.server is set.
                @Override public OkHttpClient okhttpClient() {
                    return AppHelper.getHttpClient();
                }

                @Override public String ip() {
                    return host;
                }

                @Override public int port() {
                    return port;
                }
            });
        }
        // Starts the IM manager with an empty extra list; the reporter is registered only after
        // startUp returns.
        ZanIMManager.INSTANCE.startUp(getApplication(), builder.build(), new ArrayList<>());
        WeexSession.reporter.register(getApplication());
    }

    /** After a login saved the token and loaded the user: the account state follows the new tokens. */
    public void login() {
        UserManager.initAccountState();
    }

    /** Signs out of IM, forgets the user and the tokens; the account state falls back to anonymous. */
    public void logout() {
        // Both the result and any error of the IM sign-out are dropped.
        ZanIMManager.INSTANCE.logout().subscribe(ok -> { }, error -> { });
        // The store is cleared and the user reset before the state is initialised again, so
        // initialisation finds no tokens.
        ZanAccount.services().accountStore().clearAll();
        UserManager.reset();
        UserManager.initAccountState();
    }

    public void runOnUiThread(Runnable runnable) {
        // Runs the task synchronously when already on the main thread; otherwise queues it on the
        // main looper to run later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public boolean isLowMemory() {
        // getMemoryInfo fills a fresh snapshot; lowMemory is the system's own flag for available
        // memory below its threshold.
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return memoryInfo.lowMemory;
    }

    /**
     * Points every request at the server named by the system property "youzanke.server" (a local stand-in of
     * the backend), keeping path and query and passing the original host in "X-Original-Host".
     */
    public static final class LocalServerInterceptor implements Interceptor {
        /**
         * Parsed once, in the constructor; HttpUrl.get throws IllegalArgumentException for a
         * malformed value, so a bad property fails in onCreate.
         */
        private final HttpUrl server;

        public LocalServerInterceptor(String server) {
            this.server = HttpUrl.get(server);
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl url = request.url().newBuilder()
                    .scheme(server.scheme()).host(server.host()).port(server.port()).build();
            // The request's original host goes in X-Original-Host, replacing any header of that
            // name already present.
            return chain.proceed(request.newBuilder().url(url)
                    .header("X-Original-Host", request.url().host()).build());
        }
    }
}
