/*
 * Turns an opened push message into navigation inside the app. handleIntent reads string extras
 * from the launch intent, parses the "extras" JSON into a map, and passes action, url, page and
 * content to dispatchAction. Only when dispatchAction reports the action as handled does it parse
 * the "context" state JSON, cache it for analytics, and track an "open_push" event.
 * PushMsgClickListener also calls dispatchAction directly with dialog data, so this is the one
 * place where action strings are matched against the web, page and forced-logout actions.
 */
package app.push;

import app.account.login.ForcedLogoutActivity;
import app.common.util.EventTracker;
import app.common.util.IntentUtils;
import app.common.util.JsonUtils;
import app.common.util.Logger2;
import app.common.util.PrefsStore;
import app.common.util.ResourceUtils;
import app.common.util.StringUtils2;
import app.ui.core.activity.WebViewActivity;

import analytics.tracking.Analytics;

import android.content.Context;
import android.content.Intent;

import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.YouZanKeAppLike;
import com.youzan.mobile.youzanke.business.account.ui.ToLoginActivity_;
import com.youzan.mobile.youzanke.business.message.MessageCenterActivity_;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class PushMsgHandler {

    /**
     * Package-private so PushMsgClickListener can log under the same tag.
     */
    static final String TAG = "PushMsgHandler";

    /**
     * dispatchAction accepts only these three action values and returns false for anything else.
     */
    public static final String ACTION_TO_WEB = "to_web";
    public static final String ACTION_TO_PAGE = "to_page";
    public static final String ACTION_FORCED_LOGOUT = "forced_logout";

    /**
     * handles the intent of an opened push message
     *
     * @param context context
     * @param intent intent
     * @return is consumed
     */
    public static boolean handleIntent(Context context, Intent intent) {
        Logger2.logDebug(TAG, "handleIntent()");
        // A null intent is reported as not consumed.
        if (intent == null) {
            return false;
        }
        String action = intent.getStringExtra("action");
        String url = intent.getStringExtra("url");
        // The "page" extra is tracked under the key "view".
        String view = intent.getStringExtra("page");
        String content = intent.getStringExtra("content");
        // The "context" extra carries analytics state, which is separate from the "extras" map
        // handed to dispatch.
        String state = intent.getStringExtra("context");
        String extras = intent.getStringExtra("extras");

        HashMap<String, String> ctx = new HashMap<>();
        // Malformed extras JSON is ignored and leaves the map empty, so dispatch still goes ahead.
        if (StringUtils2.isNoneEmpty(extras)) {
            try {
                HashMap<String, String> map = JsonUtils.parseMap(extras);
                ctx.putAll(map);
            } catch (Exception ignore) {
            }
        }
        boolean handled = dispatchAction(context, action, url, view, content, ctx);
        if (handled) {
            //  report event
            try {
                HashMap<String, String> params = new HashMap<>();
                // If the state JSON fails to parse, the Throwable catch skips tracking, but
                // handled stays true.
                if (StringUtils2.isNoneEmpty(state)) {
                    HashMap<String, String> stateParams = JsonUtils.parseMap(state);
                    // cache analytics parameters
                    Analytics.getInstance(YouZanKeAppLike.app())
                            .cacheParams(stateParams, 24 * 3600, TimeUnit.SECONDS);
                    // State keys go in first, so the fixed action, view and url entries replace
                    // any keys with the same names.
                    params.putAll(stateParams);
                }
                params.put("action", action);
                params.put("view", view);
                params.put("url", url);
                EventTracker.trackEventFull(context, "open_push",
                        "custom", ResourceUtils.getString(R.string.evt_open_push), params, "");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return handled;
    }

    public static boolean dispatchAction(Context context, String action, String url, String page, String content, HashMap<String, String> ctx) {
        Logger2.logDebug(TAG, "action =" + action + "url =" + url + "page = " + page);
        if (StringUtils2.equals(action, ACTION_TO_WEB)) {
            WebViewActivity.openUrl(context, "", url, "", "evt_push_open");
        } else if (StringUtils2.equals(action, ACTION_TO_PAGE)) {
            // The page names "uc", "home" and "like" open the tab of the same name, while
            // "shop_cart" opens the tab named "cart".
            if (StringUtils2.equals(page, "uc")) {
                context.startActivity(IntentUtils.createTabIntent(context, "uc"));
            } else if (StringUtils2.equals(page, "home")) {
                context.startActivity(IntentUtils.createTabIntent(context, "home"));
            } else if (StringUtils2.equals(page, "like")) {
                context.startActivity(IntentUtils.createTabIntent(context, "like"));
            } else if (StringUtils2.equals(page, "shop_cart")) {
                context.startActivity(IntentUtils.createTabIntent(context, "cart"));
            } else if (StringUtils2.equals(page, "message_list")) {
                // REORDER_TO_FRONT brings an existing message-center activity to the front instead
                // of stacking a new copy.
                MessageCenterActivity_.builder(context)
                        .flags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .start();
            } else if (StringUtils2.equals(page, "login")) {
                ToLoginActivity_.intentBuilder(context).start();
            } else {
                // Any other page name is handed to createPageIntent unchanged.
                context.startActivity(IntentUtils.createPageIntent(context, page));
            }
        } else if (StringUtils2.equals(action, ACTION_FORCED_LOGOUT)) {
            // The forced-logout screen opens only when this preference is true, and it defaults to
            // false. Either way the method returns true, so the message counts as handled and gets
            // tracked.
            boolean shouldShowForcedLogoutDialog = PrefsStore.DEFAULT.prefs.getBoolean("push_forced_logout_dialog", false);
            if (shouldShowForcedLogoutDialog) {
                ForcedLogoutActivity.startSingleLogin(context, false);
            }
        } else {
            return false;
        }
        return true;
    }
}
