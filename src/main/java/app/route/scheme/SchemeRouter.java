package app.route.scheme;

import app.bridge.plugin.BridgeHandler;
import app.business.UserManager;
import app.common.util.EventTracker;
import app.common.util.IntentUtils;
import app.common.util.UrlNavigator;
import app.ui.core.LoginGuard;
import app.ui.loginguard.ActivityLoginGuard;
import app.user.profile.UserDetailLayoutFragment;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.youzan.mobile.youzanke.YouZanKeAppLike;
import com.youzan.mobile.youzanke.business.account.ui.ToLoginActivity_;
import com.youzan.mobile.youzanke.business.message.MessageCenterActivity_;
import com.youzan.mobile.youzanke.business.shopmanage.ShopManageActivity_;
import com.youzan.mobile.youzanke.medium.img.ImagePagerActivity_;

/**
 * Handles the app's scheme routes and opens http(s) links.
 */
public class SchemeRouter implements BridgeHandler {

    /**
     * Returns true when a route or link was opened, false for an unknown uri. A null uri throws on
     * the first startsWith call.
     */
    @Override
    public boolean handle(Context context, String src, String uri, JSONObject eventDetail) {
        String prefix = "yzk://";
        if (uri.startsWith(prefix) || uri.startsWith("mars://")) {
            // Both the yzk:// and the mars:// routes are matched here.
            switch (uri) {
                case "yzk://mine":
                    // The profile screen opens only when redirectIfNotLoggedIn returns false.
                    if (!LoginGuard.redirectIfNotLoggedIn(context)) {
                        UserDetailLayoutFragment
                                .newBuilder()
                                .build()
                                .setActivityOpenInterceptor(new ActivityLoginGuard())
                                .showAsActivity();
                    }
                    break;
                case "yzk://shop/manage":
                    ShopManageActivity_.intentBuilder(context).start();
                    break;
                case "yzk://login":
                    ToLoginActivity_.intentBuilder(context).start();
                    break;
                case "yzk://im/main":
                    if (!LoginGuard.redirectIfNotLoggedIn(context)) {
                        MessageCenterActivity_.builder(context)
                                .flags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                .start();
                    }
                    break;
                case "mars://imagetext":
                    // This route needs a non-null eventDetail that has a list entry; a missing
                    // list throws on toString.
                    String id = eventDetail.getString("commentId");
                    int index = eventDetail.getIntValue("position");
                    // The activity is started from the application context, which requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    ImagePagerActivity_.intent(YouZanKeAppLike.app())
                            .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .setImageList(eventDetail.get("list").toString())
                            .setPosition(index - 1)
                            .setCommitId(id)
                            .start();
                    break;
                case "mars://favouriteshop":
                    eventDetail.getString("origin_banner_id");
                    break;
                case "mars://home":
                    Intent intent = IntentUtils.createTabIntent(context, "home");
                    context.startActivity(intent);
                    break;
                case "mars://user":
                    EventTracker.trackEvent(context, "portrait", "click", "uc");
                    if (UserManager.isLoggedIn()) {
                        UserDetailLayoutFragment
                                .newBuilder()
                                .build()
                                .setActivityOpenInterceptor(new ActivityLoginGuard())
                                .showAsActivity();
                    } else {
                        ToLoginActivity_.intentBuilder(context).start();
                    }
                    break;
                default:
                    // An unknown route under a known prefix returns false here and never reaches
                    // the http check.
                    return false;
            }
            return true;
        } else if (uri.startsWith("https://") || uri.startsWith("http://")) {
            // Both http and https links go to UrlNavigator unchanged.
            UrlNavigator.routeUrl(uri, context);
            return true;
        }
        return false;
    }
}
