/*
 * Weex script calls this module to read the logged-in user's profile, to read the unread-message
 * count and to get back stored search-history words. It also reacts to token errors by logging out
 * and posting events. userInfo and appInfo fill one shared map field and hand it back through
 * invokeAndKeepAlive. searchHistory creates a SearchHistory for the goods type on first use and
 * keeps it in a static map, so later calls reuse that same object.
 */
package com.youzan.mobile.youzanke.medium.weex;

import com.taobao.weex.annotation.JSMethod;
import app.im.manager.ImManager;
import app.business.UserManager;
import app.business.SearchHistory;
import app.common.util.EventBus;

import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.youzan.mobile.youzanke.YouZanKeAppLike;
import com.youzan.mobile.youzanke.business.account.User;
import com.youzan.mobile.youzanke.medium.event.AccessTokenInValidEvent;
import com.youzan.mobile.youzanke.medium.event.LogoutEvent;
import com.youzan.mobile.youzanke.medium.manager.QueryWords;

import java.util.HashMap;
import java.util.List;

public class AccountModule extends WXModule {

    /**
     * Used by both userInfo and appInfo. It is created on first use and cleared before each fill,
     * so it only holds the keys written by the latest call.
     */
    public HashMap<String, String> map;

    public static final String KEY_APPID = "app_id";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_SECRET = "app_secret";
    public static final String KEY_NICKNAME = "nick_name";
    public static final String KEY_AVATAR = "avatar";


    @JSMethod
    public void userInfo(JSCallback callback) {
        // A null callback returns before the map or the user is touched.
        if (callback == null) {
            return;
        }
        if (map == null) {
            map = new HashMap<>();
        }
        map.clear();
        User user = UserManager.getLoggedInUser();
        // When no user is logged in, each profile field is an empty string instead of null.
        // unread_num is filled in every case.
        map.put(KEY_NICKNAME, user != null ? user.getNickName() : "");
        map.put(KEY_AVATAR, user != null ? user.getAvatar() : "");
        map.put("buyer_id", user != null ? String.valueOf(user.getAdminId()) : "");
        map.put("mobile", user != null ? user.getMobile() : "");
        map.put("unread_num", String.valueOf(ImManager.unreadCount));
        // invokeAndKeepAlive keeps the Weex callback registered, so script can receive more than
        // one result through it.
        callback.invokeAndKeepAlive(map);
    }

    @JSMethod
    public void appInfo(JSCallback callback) {
        if (callback == null) {
            return;
        }
        if (map == null) {
            map = new HashMap<>();
        }
        map.clear();
        User user = UserManager.getLoggedInUser();
        map.put(KEY_APPID, "YOUR_APP_ID");
        map.put(KEY_TOKEN, UserManager.getToken());
        map.put(KEY_SECRET, "YOUR_APP_SECRET");
        map.put(KEY_NICKNAME, user != null ? user.getNickName() : "");
        map.put(KEY_AVATAR, user != null ? user.getAvatar() : "");
        map.put("buyer_id", user != null ? String.valueOf(user.getAdminId()) : "");
        map.put("mobile", user != null ? user.getMobile() : "");
        map.put("unread_num", String.valueOf(ImManager.unreadCount));
        callback.invokeAndKeepAlive(map);
    }

    @JSMethod
    public void handleTokenError() {
        // Logout runs first, then LogoutEvent and AccessTokenInValidEvent are posted in that
        // order. notifyTokenInvalid performs the same three steps.
        YouZanKeAppLike.get().logout();
        EventBus.post(new LogoutEvent());
        EventBus.post(new AccessTokenInValidEvent());
    }

    @JSMethod
    public void notifyTokenInvalid() {
        YouZanKeAppLike.get().logout();
        EventBus.post(new LogoutEvent());
        EventBus.post(new AccessTokenInValidEvent());
    }

    @JSMethod()
    public void searchHistory(JSCallback callback) {
        String type = SearchHistory.goodsType;
        SearchHistory dbUtil;
        // The cache is keyed by SearchHistory.goodsType, so every call after the first reuses the
        // stored instance.
        if (SearchHistory.historiesByUser.containsKey(type)) {
            dbUtil = SearchHistory.historiesByUser.get(type);
        } else {
            dbUtil = new SearchHistory(type);
            SearchHistory.historiesByUser.put(type, dbUtil);
        }

        List<QueryWords> historyList = dbUtil.getTopWords();
        // The lookup runs before this check, so the history object is created and cached even when
        // no callback is given. invoke, not invokeAndKeepAlive, makes this a one-shot reply.
        if (callback != null) {
            callback.invoke(historyList);
        }
    }
}
