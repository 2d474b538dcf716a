package com.youzan.mobile.youzanke.medium.weex;

import com.taobao.weex.annotation.JSMethod;
import app.user.profile.UserDetailLayoutFragment;
import app.ui.core.LoginGuard;
import app.ui.loginguard.ActivityLoginGuard;
import app.business.UserManager;
import app.common.util.EventBus;
import app.common.util.JsonUtils;
import app.common.util.IntentUtils;
import app.common.util.StringUtils2;
import app.common.util.EventTracker;
import app.common.util.UrlRouter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Keep;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.taobao.weex.common.WXModule;
import com.youzan.mobile.youzanke.YouZanKeAppLike;
import com.youzan.mobile.youzanke.business.account.ui.ToLoginActivity_;
import com.youzan.mobile.youzanke.business.message.MessageCenterActivity_;
import com.youzan.mobile.youzanke.medium.event.CouponEvent;
import com.youzan.mobile.youzanke.medium.img.ImagePagerActivity_;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析关于跳转的信息。
 * 下面是该模块定义的协议字段：
 * {
 * "url":"mars://article",
 * "params":{
 * "key":"value1"
 * }
 * }
 */
@Keep
public class YZKNavigatorModule extends WXModule {

    public static final String TAG = "YZKNavigatorModule";
    /**
     * Each route constant is this prefix plus a name. open treats any url that starts with it as
     * an in-app route.
     */
    public static final String SCHEME = "mars://";
    //资讯
    public static final String ARTICLE = SCHEME + "article";
    //图文
    public static final String IMAGETEXT = SCHEME + "imagetext";
    //商品
    public static final String WEB = SCHEME + "goods";
    //下单
    public static final String ORDER = SCHEME + "order";
    //代言
    public static final String KOL = SCHEME + "kol";
    //用户
    public static final String USER = SCHEME + "user";
    //分类
    public static final String CATEGORY = SCHEME + "category";
    //我的优惠券
    public static final String COUPON = SCHEME + "myCoupon";
    //商家
    public static final String FAVORITESHOP = SCHEME + "favouriteshop";
    //登录
    public static final String LOGIN = SCHEME + "login";
    //收藏
    public static final String LIKE = SCHEME + "like";
    //搜索
    public static final String SEARCH = SCHEME + "search";
    //拼团
    public static final String PINGTUAN = SCHEME + "pintuan";
    //主页
    public static final String HOME = SCHEME + "home";
    //IM
    public static final String IM = SCHEME + "im";
    //选择优惠券
    public static final String SELECTCOUPON = SCHEME + "selectcoupon";
    //选择地址
    public static final String SELECTADDRESS = SCHEME + "selectaddress";
    //搜索结果
    public static final String SEARCHRESULT = SCHEME + "searchResult";



    @JSMethod
    public void open(String configJson) {
        // A null or empty config string returns without doing anything.
        if (!StringUtils2.isAllNotEmpty(new CharSequence[]{configJson})) {
            return;
        }
        try {
            JsonObject detail = JsonUtils.fromJson(configJson, JsonObject.class);
            JsonObject params = detail.getAsJsonObject("params");

            // A missing "url" throws here inside the try, and the exception is caught and printed
            // below.
            String url = detail.get("url").getAsString();

            if (WEB.equals(url) && params != null) {
                String link = params.get("url").getAsString();
                if (StringUtils2.isAllNotEmpty(new CharSequence[]{link})) {
                    UrlRouter.openUrl(link, mWXSDKInstance.getContext());
                }
            } else if (url.startsWith(SCHEME)) {
                // Routes that have no case in the switch, such as article, order or kol, produce
                // no navigation.
                routeActivityWithParams(url, params);
            } else if (url.startsWith("https://") || url.startsWith("http://")) {
                UrlRouter.openUrl(url, mWXSDKInstance.getContext());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    @JSMethod
    public void close(String params) {
        ((Activity) mWXSDKInstance.getContext()).finish();
    }


    /**
     * @param url 路由信息
     */
    private void routeActivity(String url) {
        Uri data = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, data);
        // NEW_TASK lets startActivity succeed when the context is not an Activity. A failed start
        // is caught and printed instead of propagating.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mWXSDKInstance.getContext().startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void routeActivityWithParams(String url, JsonObject params) {
        if (url == null) {
            return;
        }

        // The switch matches the whole string, so a route followed by extra text, such as a query
        // string, matches no case.
        switch (url) {
            case FAVORITESHOP:
                JsonElement id = params.get("origin_banner_id");
                if (id != null) {
                    String value = id.getAsString();
                }
                break;
            case IMAGETEXT:
                jumpToImageText(params);
                break;

            case SELECTCOUPON:
                jumpCouponDialog(params);
                break;
            case IM: {
                // The message center opens only when redirectIfNotLoggedIn returns false.
                if (!LoginGuard.redirectIfNotLoggedIn(mWXSDKInstance.getContext())) {
                    // REORDER_TO_FRONT brings an existing message center to the front rather than
                    // stacking another copy.
                    MessageCenterActivity_.builder(mWXSDKInstance.getContext()).flags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).start();
                }
                break;
            }

            case USER: {
                // The click is tracked before the login check, so taps from logged-out users are
                // counted too.
                EventTracker.trackEvent(mWXSDKInstance.getContext(), "portrait", "click",
                        "", "uc");
                // Logged-out users are sent to the login screen, and the profile page is skipped.
                if (!UserManager.isLoggedIn()) {
                    ToLoginActivity_.intentBuilder(mWXSDKInstance.getContext()).start();
                    return;
                }
                UserDetailLayoutFragment.newBuilder().build()
                        .setActivityOpenInterceptor(new ActivityLoginGuard())
                        .showAsActivity();
                break;
            }

            case HOME: {
                // createTabIntent with "home" builds the intent for the home tab.
                mWXSDKInstance.getContext().startActivity(IntentUtils.createTabIntent(mWXSDKInstance.getContext(), "home"));
                break;
            }
        }
    }

    private void jumpToImageText(JsonObject params) {
        JsonElement list = params.get("list");
        JsonElement commentIdObj = params.get("commentId");
        String commentId = commentIdObj == null ? null : commentIdObj.getAsString();
        JsonElement positionObj = params.get("position");
        // Script sends a 1-based position, with 1 as the default. The pager receives position - 1,
        // so 3 becomes index 2 and an absent value becomes 0.
        int position = positionObj == null ? 1 : positionObj.getAsInt();
        // The pager starts from the application context, which is why NEW_TASK is set. The image
        // list is passed as its JSON text through toString().
        ImagePagerActivity_.intent(YouZanKeAppLike.app())
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .setImageList(list.toString())
                .setPosition(position - 1)
                .setCommitId(commentId)
                .start();
    }

    private void jumpCouponDialog(JsonObject params) {
        // Coupon selection does not open a screen here. The raw params are posted on the EventBus
        // inside a CouponEvent.
        EventBus.post(new CouponEvent(params));
    }

    @JSMethod()
    public void viewPictures(String listStr) {
        if (StringUtils2.isAllNotEmpty(new CharSequence[]{listStr})) {
            try {
                JsonObject objects = JsonUtils.fromJson(listStr, JsonObject.class);
                // The expected shape is {"params":[{"url":...},...]}. An element without a string
                // "url" throws, and the exception, caught below, ends the whole call without
                // opening anything.
                JsonArray urls = objects.getAsJsonArray("params");
                if (urls != null) {
                    List<String> urlList = new ArrayList<>();
                    for (int i = 0; i < urls.size(); i++) {
                        urlList.add(urls.get(i).getAsJsonObject().get("url").getAsString());
                    }
                    // The pager opens only when at least one URL was collected, and it receives
                    // the list serialized as a JSON array of strings.
                    if (urlList.size() > 0) {
                        ImagePagerActivity_.intent(YouZanKeAppLike.app())
                                .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).setImageList(JsonUtils.toJson(urlList)).start();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
