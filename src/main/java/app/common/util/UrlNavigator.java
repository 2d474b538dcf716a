/*
 * Decides where a URL opens: first a native-URL check, then a Weex page, and finally the in-app
 * web view. routeUrl and routeUrlWithTitle follow that same order. routeUrlWithTitle also passes
 * title, referrer, opener and refresh setting to the web view through createWebViewBuilder.
 * tryOpenWeex consults two WeexSession configurations, and for the first one a cms switch from
 * ConfigCenter that limits which URLs it may open. isNativeUrl decides by parsing query
 * parameters.
 */
package app.common.util;

import android.content.Context;
import android.net.Uri;

import com.google.gson.JsonElement;
import com.youzan.mobile.youzanke.medium.base.activity.SimpleWebViewActivity_;
import com.youzan.mobile.youzanke.medium.base.activity.WeexActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config.center.ConfigCenter;
import app.weex.host.WeexSession;

/**
 * Url navigation utils
 *
 */
public class UrlNavigator {

    public static SimpleWebViewActivity_.IntentBuilder createWebViewBuilder(Context context, String title, String url, String from, String openBy, boolean disableRefresh) {
        return SimpleWebViewActivity_.createIntentBuilder(context)
                .title(title)
                .url(url)
                .refer(from)
                .disableRefresh(disableRefresh)
                .openBy(openBy);
    }

    /**
     * Route the url to the most appropriate target according to the url definition
     * @param url The url to route
     * @return True if the url was opened, otherwise returns false
     */
    public static boolean routeUrl(String url, Context context) {
        // When isNativeUrl accepts the URL, this method returns true without starting anything
        // itself.
        boolean nativeUrl = isNativeUrl(url);
        if(nativeUrl) {
            return true;
        }

        boolean opened = tryOpenWeex(url, context);
        if(opened) {return true;}

        boolean result = false;
        boolean isValidUrl = false;
        // StringUtils2.isAllEmpty is true for a non-empty url. Because of the short circuit,
        // isValidUrl stays false when context is null, so a null context or an empty url returns
        // false.
        if (context != null && (isValidUrl = StringUtils2.isAllEmpty(url))) {
            result = false;
        }
        // Otherwise open it in the in-app web view
        if (isValidUrl && !result) {
            SimpleWebViewActivity_.createIntentBuilder(context)
                    .url(url)
                    .start();
            result = true;
        }
        return result;
    }

    public static boolean routeUrlWithTitle(Context context, String title, String url, String refer, String openBy, boolean disableRefresh) {
        // A null or empty url, or a null context, returns false before any routing is tried.
        if(!StringUtils2.isEmpty(url) && context!=null) {
            boolean nativeUrl = isNativeUrl(url);
            if(nativeUrl) {
                return true;
            }

            boolean opened = tryOpenWeex(url, context);
            if (opened) {
                return true;
            }

            createWebViewBuilder(context, title, url, refer, openBy, disableRefresh).start();
            return true;
        }
        return false;
    }

    public static boolean tryOpenWeex(String url, Context context) {
        // A URL that this first session has config for opens in Weex only if the cms switch below
        // allows it. Otherwise it still gets the second session's check.
        WeexSession marsConfig = WeexSession.getInstance("com.dornevik.mars");
        if(marsConfig.hasConfig(url)){
            JsonElement cmsConfig = ConfigCenter.Companion.getInstance().getConfigValue("yzk-app", "cms");
            boolean weexUrlCheckerSwitch = false;
            if (cmsConfig != null) {
                // The cms value is expected to hold a JSON object encoded as a string.
                String cmsConfigStr = cmsConfig.getAsString();
                JSONObject weexUrlCheckerConfig = null;
                try {
                    weexUrlCheckerConfig = new JSONObject(cmsConfigStr);

                    String platform = weexUrlCheckerConfig.get("platform").toString();

                    // Only platform Android or All can turn the switch on. For example, platform
                    // All with page ["/goods"] opens a URL containing /goods in Weex, and any
                    // other URL falls through.
                    if ("Android".equals(platform) || "All".equals(platform)) {
                        JSONArray paths = weexUrlCheckerConfig.getJSONArray("page");
                        if(paths!=null && paths.length()>0) {
                            for(int i=0; i<paths.length(); i++) {
                                if(url.contains(paths.get(i).toString())) {
                                    weexUrlCheckerSwitch = true;
                                    break;
                                }
                            }
                        }else {
                            // An empty page list enables Weex for every URL that this session has
                            // config for.
                            weexUrlCheckerSwitch = true;
                        }
                    }
                } catch (JSONException e) {
                    // A malformed config, or a missing platform or page key, ends up here and
                    // leaves the switch off.
                    e.printStackTrace();
                }

                if (weexUrlCheckerSwitch){
                    WeexActivity.openWeex(url, context);
                    return true;
                }
            }
        }
        WeexSession yzkConfig = WeexSession.getInstance("com.youzan.yzk");
        if(yzkConfig.hasConfig(url)){
            WeexActivity.openWeex(url, context);
            return true;
        }
        return false;
    }

    public static boolean isNativeUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            // Boolean.valueOf never throws, so the result depends on article_id. A missing or
            // non-numeric value makes Long.valueOf throw and the method return false, while
            // article_id=42 gives true even without to_native.
            Boolean.valueOf(uri.getQueryParameter("to_native")).booleanValue();
            Long.valueOf(uri.getQueryParameter("article_id")).longValue();
            uri.getQueryParameter("banner_id");
            return true;
        } catch (Throwable thr) {
            thr.printStackTrace();
            return false;
        }
    }
}
