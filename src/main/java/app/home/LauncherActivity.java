/*
 * Launch screen that shows a splash image and then hands off to the home activity. onCreate finds
 * the splash views and creates the handler. On the first launch of a version name it may log the
 * user out. It then runs initSdks, either at once or after the login token refresh finishes.
 * initSdks sets up the web cache, the app SDKs and the animation timings, then starts a
 * splash-config request whose results go to SplashAdCallback. If setting up that request throws,
 * the home activity opens after one second instead. openHomeActivity starts the home activity with
 * CLEAR_TOP, clears pending handler work and finishes this activity.
 */
package app.home;

import app.matcher.LoadRequest;
import app.matcher.MatcherClient;
import app.matcher.anim.AnimationConfig;
import app.ad.splash.SplashAdManager;
import app.network.response2.StatusCode;
import app.login.flow.token.TokenRefresher;
import app.business.RemoteApi;
import app.business.UserManager;
import app.net.url.UrlFactory;
import app.ui.core.activity.BaseActivity2;
import app.ui.page.PageNamed;
import app.common.util.AppForeground;
import app.common.util.Logger2;
import app.common.util.PrefsStore;
import app.common.util.ResourceUtils;
import app.common.util.StringUtils2;
import com.youzan.mobile.immersionbar.ImmersionBar;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.ImageView;

import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.YouZanKeAppLike;
import com.youzan.mobile.youzanke.business.main.HomeActivity_;
import com.youzan.mobile.youzanke.medium.event.AccessTokenInValidEvent;
import com.youzan.mobile.youzanke.medium.event.LogoutEvent;
import com.youzan.spiderman.cache.SpiderMan;

import java.util.HashMap;

public class LauncherActivity extends BaseActivity2 implements PageNamed {

    private static final String KEY_PREF_FIRST_OPEN_APP = "pref_key_first_open_app";

    /**
     * Created in onCreate before initSdks runs; both initSdks and openHomeActivity depend on it
     * being non-null.
     */
    public Handler handler;
    public ImageView splashContainer;
    public Button skipButton;

    @Override
    public void initStatusBar() {
        ImmersionBar statusBar = ImmersionBar.with(this);
        statusBar.statusBarColor(R.color.transparent);
        statusBar.statusBarDarkFont(true, 0f);
        statusBar.init();
    }

    public final void initSdks() {
        RemoteApi.cacheSpiderConfig(LauncherActivity.this.getApplicationContext());
        // The app key comes from a system property and falls back to an empty string when the
        // property is unset.
        SpiderMan.getInstance().configure(getApplicationContext(), System.getProperty("youzanke.spider.appKey", ""), null);
        SpiderMan.getInstance().init(getApplicationContext());

        YouZanKeAppLike.get().initWeex();
        YouZanKeAppLike.get().setCookieSession();
        YouZanKeAppLike.get().initIMSDK();

        MatcherClient matcherClient = new MatcherClient(this);

        // Animations are enabled only in debug builds; the timings below go into the fields named
        // in milliseconds.
        AnimationConfig.getInstance().enabled = YouZanKeAppLike.isDebug();
        StatusCode settings = new StatusCode();
        settings.code = 1;
        AnimationConfig.getInstance().settings = settings;

        AnimationConfig.getInstance().fadeOutMillis = Integer.valueOf(1000);
        AnimationConfig.getInstance().timeoutMillis = Integer.valueOf(1500);
        AnimationConfig.getInstance().fadeInMillis = Integer.valueOf(350);

        // Stays true unless building or loading the request throws; the fallback below runs only
        // when it is false.
        boolean checkoutSplash = true;

        try {
            SplashAdCallback splashAdListener = new SplashAdCallback(LauncherActivity.this, matcherClient);

            // With no engine, the callback is not attached, but the request is still loaded.
            SplashAdManager engine = matcherClient.engine;
            if (engine != null) {
                engine.callback = splashAdListener;
            }
            int screenWidth = ResourceUtils.getScreenWidth();
            int screenHeight = ResourceUtils.getScreenHeight();
            LoadRequest request = matcherClient.request;
            // The request covers the whole screen and shows its result in the splash image, with
            // the skip button.
            request.url = UrlFactory.buildConfigUrl();
            request.headers = new HashMap<String, String>();
            request.method = "GET";
            request.imageView = splashContainer;
            request.button = skipButton;
            request.width = screenWidth;
            request.height = screenHeight;
            request.load();

        } catch (Exception e) {
            Logger2.logException(logTag, e);
            checkoutSplash = false;
        }
        if (!checkoutSplash) {
            Logger2.logDebug(logTag, "init() checkoutSplash false");
            // Fallback: with no splash flow running, the home activity opens after 1000 ms with no
            // url.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openHomeActivity(LauncherActivity.this, null);
                }
            }, 1000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_launcher);
        splashContainer = (ImageView) findViewById(R.id.splash_container);
        ImageView ivBgLauncher = (ImageView) findViewById(R.id.bg_launcher);
        skipButton = (Button) findViewById(R.id.btn_skip);
        handler = new Handler();

        // The key includes the version name, as in pref_key_first_open_app_<version>, so the
        // first-open flag starts as true again for each new version name.
        String key = String.format("%s_%s", KEY_PREF_FIRST_OPEN_APP, AppForeground.getVersionName());
        boolean firstOpen = PrefsStore.DEFAULT.getBoolean(key, true);
        if (firstOpen) {
            PrefsStore.DEFAULT.setValue(key, false);
            // Only on that first open is a logged-in user whose installed version code reads 18
            // logged out; if the package lookup fails, vCode stays 0 and nothing happens.
            if (UserManager.isLoggedIn()) {
                int vCode = 0;
                try {
                    PackageManager packageManager = YouZanKeAppLike.app().getPackageManager();

                    PackageInfo pInfo = packageManager.getPackageInfo(YouZanKeAppLike.app().getPackageName(), 0);
                    vCode = pInfo.versionCode;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (vCode == 18) {
                    YouZanKeAppLike.get().logout();
                }
            }
        }
        // initSdks is deferred into the refresh callback, so the SDK setup and the splash request
        // start only after the refresh finishes.
        if (UserManager.isStateLoggedIn()) {
            TokenRefresher.RefreshCallback refreshCallback = new TokenRefresher.RefreshCallback() {
                @Override
                public void onRefreshFinish() {
                    initSdks();
                }
            };
            UserManager.accountState.refresh(refreshCallback);
        } else {
            initSdks();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public static void openHomeActivity(LauncherActivity context, String url) {
        Intent intent = context.getIntent();
        Uri referUri = (intent != null) ? intent.getData() : null;

        if (StringUtils2.isAllEmpty(url)) {
            referUri = new Uri.Builder()
                    .scheme("youzanmars")
                    .authority("home")
                    .appendQueryParameter("redirect", url)
                    .appendQueryParameter("mars_refer", context.getSchemeUrl())
                    .build();
        }

        // The intent variable is reused for a new explicit intent; the launch intent was read only
        // for its data.
        intent = new Intent(context, HomeActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(referUri);
        context.startActivity(intent);

        // Drops the delayed fallback and any other posted work, so the home activity is not opened
        // a second time from the handler.
        context.handler.removeCallbacksAndMessages(null);
        context.finish();
    }

    @Override
    public String getPageName() {
        return "launcher";
    }

    @Override
    public void onEventMainThread(AccessTokenInValidEvent event) {
    }

    @Override
    public void onEventMainThread(LogoutEvent event) {
    }
}
