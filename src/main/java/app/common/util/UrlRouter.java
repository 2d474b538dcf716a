/*
 * Opens a URL in the same order as UrlNavigator. A URL with a numeric article_id query parameter
 * is reported as handled at once; otherwise Weex is tried, then the in-app web view. Weex
 * eligibility comes from UrlChecker. For mars URLs it also depends on the cms config in
 * ConfigCenter, which asJsonObject parses with Gson.
 */
package app.common.util;

import android.content.Context;
import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.youzan.mobile.youzanke.medium.base.activity.SimpleWebViewActivity_;
import com.youzan.mobile.youzanke.medium.base.activity.WeexActivity;

import app.config.center.ConfigCenter;
import app.weex.fragment.UrlChecker;

/**
 * URL Router
 *
 */
public class UrlRouter {
    public static boolean openUrl(String url, Context context) {
        boolean nativeUrl;
        // a native url carries a boolean to_native and a numeric article_id
        try {
            Uri uri = Uri.parse(url);
            // Only the article_id parse can fail here, because Boolean.valueOf accepts any string,
            // including null.
            Boolean.valueOf(uri.getQueryParameter("to_native")).booleanValue();
            Long.valueOf(uri.getQueryParameter("article_id")).longValue();
            uri.getQueryParameter("banner_id");
            nativeUrl = true;
        } catch (Throwable thr) {
            thr.printStackTrace();
            nativeUrl = false;
        }

        if (nativeUrl) {
            return true;
        }

        boolean openedInWeex = false;

        // A mars URL that the cms switch rejects is not opened here, but it can still open through
        // the yzk check below.
        if (UrlChecker.isMarsUrl(url)) {
            JsonObject weexUrlCheckerConfig = asJsonObject(ConfigCenter.Companion.getInstance().getConfigValue("yzk-app", "cms"));
            boolean weexUrlCheckerSwitch = false;
            if (weexUrlCheckerConfig != null) {
                // The platform must be Android or All. An empty or missing page array allows every
                // mars URL; otherwise the URL must contain one of the listed paths.
                String platform = weexUrlCheckerConfig.get("platform").getAsString();

                if ("Android".equals(platform) || "All".equals(platform)) {
                    JsonArray paths = weexUrlCheckerConfig.getAsJsonArray("page");
                    if(paths!=null && paths.size()>0) {
                        for(int i=0; i<paths.size(); i++) {
                            if(url.contains(paths.get(i).getAsString())) {
                                weexUrlCheckerSwitch = true;
                                break;
                            }
                        }
                    }else {
                        weexUrlCheckerSwitch = true;
                    }
                }
            }
            if (weexUrlCheckerSwitch){
                WeexActivity.openWeex(url, context);
                openedInWeex = true;
            }
        }

        // This is skipped when Weex was already opened above, so one call starts at most one Weex
        // screen.
        if (!openedInWeex && UrlChecker.isYzkUrl(url)) {
            WeexActivity.openWeex(url, context);
            openedInWeex = true;
        }

        if (openedInWeex) {
            return true;
        }

        // StringUtils2.isAllEmpty is true only for a non-empty url, so a null context or an empty
        // url falls through to return false.
        if (context != null && StringUtils2.isAllEmpty(url)) {
            SimpleWebViewActivity_.createIntentBuilder(context)
                    .url(url)
                    .start();
            return true;
        }

        return false;
    }

    /**
     * Accepts either a JSON object or a string holding one, so the cms value may arrive in either
     * form. A string that fails to parse, a null or any non-object result gives null.
     */
    private static JsonObject asJsonObject(JsonElement element) {
        if (element != null && element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            try {
                element = new JsonParser().parse(element.getAsString());
            } catch (JsonParseException e) {
                return null;
            }
        }
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }
}
