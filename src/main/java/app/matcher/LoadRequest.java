/*
 * Collects the settings for one image load in public fields that callers set before calling load.
 * load checks them and passes them all to the ad manager.
 */
package app.matcher;

import app.ad.splash.SplashAdManager;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;

import java.util.Map;

public class LoadRequest {
    public SplashAdManager engine;

    public String url;
    public String cacheKey;
    public String method;
    public Map<String, String> headers;
    public ImageView imageView;
    public Button button;
    public boolean centerCrop = false;
    /**
     * The default of -1 for width and height is passed to the engine unchanged unless the caller
     * sets a size.
     */
    public int width = -1;
    public int height = -1;
    public boolean animate = true;

    public LoadRequest(SplashAdManager engine) {
        this.engine = engine;
    }

    /**
     * Throws when url is null or empty or imageView is null. The checks run before the engine
     * check, so bad input fails even without an engine. With a null engine the request is dropped
     * without error.
     */
    public void load() {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can not be empty!");
        }
        if (imageView == null) {
            throw new IllegalArgumentException("yzImageView can not be null!");
        }

        if (engine == null) {
            return;
        }
        engine.loadAd(url, headers, method, imageView, button, centerCrop, width, height, animate);
    }
}
