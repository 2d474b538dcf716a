/*
 * Receives the splash-config load results for LauncherActivity and drives the splash engine and
 * the move to the home screen. When data arrives it sets the delay and sends either the first
 * item's file URL with ads on, or the logo or launcher background drawable with ads off. When the
 * ad becomes visible it hides the skip button if there are no items. For an "open_ads" first item
 * it makes the splash image clickable, opening home with the ad's URL. When the ad display ends,
 * home opens with no URL.
 */
package app.home;

import app.matcher.MatcherClient;
import app.ad.splash.SplashAdManager;
import app.matcher.listener.AdLoadCallback;
import app.network.response2.ResponseMessage;
import app.common.util.EventTracker;
import app.common.util.JsonUtils;
import app.common.util.Logger2;

import android.view.View;

import com.youzan.mobile.youzanke.R;

import java.util.HashMap;
import java.util.Random;

public class SplashAdCallback extends AdLoadCallback<AdResponse> {

    public final LauncherActivity launcher;
    public final MatcherClient loader;

    public SplashAdCallback(LauncherActivity context, MatcherClient matcherClient) {
        this.launcher = context;
        this.loader = matcherClient;
    }

    @Override
    public void onAdShowEnd() {
        Logger2.logDebug(launcher.logTag, "adShowEnd()");
        LauncherActivity.openHomeActivity(launcher, null);
    }

    @Override
    public boolean onInterceptError() {
        Logger2.logDebug(launcher.logTag, "interceptError()");
        return true;
    }

    @Override
    public void onImageDataReturned(AdResponse data) {
        Logger2.logDebug(launcher.logTag, "returnImageData()");
        // No items: the logo is shown with ads off. The delay of 8 and result code
        // WHAT_AD_TIMEOUT are the same in every branch.
        if (data == null || data.items == null || data.items.size() <= 0) {
            loader.setDelay(8);
            SplashAdManager engine = loader.engine;
            if (engine != null) {
                engine.adEnabled = false;
                engine.sendResult(Integer.valueOf(R.drawable.logo), SplashAdManager.WHAT_AD_TIMEOUT);
            }
            return;
        }
        Logger2.logDebug(launcher.logTag, "returnImageData() %s", JsonUtils.toJson(data));
        loader.setDelay(8);
        // Only the first item is used; any later items are ignored.
        String fileUrl = data.items.get(0).fileUrl;
        SplashAdManager engine = loader.engine;
        if (engine != null) {
            engine.adEnabled = true;
            engine.sendResult(fileUrl, SplashAdManager.WHAT_AD_TIMEOUT);
        }
    }

    @Override
    public void onImageDataError(ResponseMessage response) {
        Logger2.logDebug(launcher.logTag, "returnImageDataError()");
        loader.setDelay(8);
        SplashAdManager engine = loader.engine;
        if (engine != null) {
            engine.adEnabled = false;
            // A failed load sends the launcher background, not the logo used for an empty
            // response.
            engine.sendResult(Integer.valueOf(R.drawable.bg_launcher), SplashAdManager.WHAT_AD_TIMEOUT);
        }
    }

    @Override
    public void onAdShowVisible(AdResponse data) {
        Logger2.logDebug(launcher.logTag, "adShowVisible()");
        try {
            if (data == null
                    || data.items == null
                    || data.items.size() <= 0) {
                launcher.skipButton.setVisibility(View.GONE);
                return;
            }
            // Items of any other config type show with no click action, and the skip button stays
            // as it is.
            if (!"open_ads".equals(data.items.get(0).configType)) {
                return;
            }
            // config holds the JSON for AdUrl; any exception from parsing it or reading its url is
            // caught and logged below.
            final AdResponse.AdUrl adUrl = JsonUtils.fromJson(data.items.get(0).config, AdResponse.AdUrl.class);
            // The suffix is a random number from 10000000 to 99999999, always eight digits; for
            // example, nextInt returning 5 gives 10000005.
            String adsId = "open_page~ad_image~1~" + String.valueOf(new Random().nextInt(90000000) + 10000000);
            // banner_id is appended with "&", not "?", as in
            // url?a=1&banner_id=open_page~ad_image~1~10000005.
            final String url = String.format("%s&banner_id=%s", adUrl.url, adsId);

            HashMap<String, String> pageDisplayMap = new HashMap<>();
            EventTracker.trackEventWithParams(launcher.getApplicationContext(),
                    "enterpage",
                    "display",
                    pageDisplayMap,
                    "open_page");

            launcher.splashContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> buttonClickMap = new HashMap<>();
                    EventTracker.trackEventWithParams(launcher.getApplicationContext(),
                            "click_open_page",
                            "click",
                            buttonClickMap,
                            "open_page");
                    LauncherActivity.openHomeActivity(launcher, url);
                    // Clears the engine's callback after the click, so this listener receives no
                    // further engine events such as onAdShowEnd.
                    if (loader.engine != null) {
                        loader.engine.setCallback(null);
                    }
                }
            });
        } catch (Exception e) {
            Logger2.logException(launcher.logTag, e);
        }
    }
}
