/*
 * Tracks the logged-in user and token state in static fields, caching the user in memory and in
 * user preferences. initAccountState must run before getToken, isLoggedIn or isStateLoggedIn,
 * because those methods dereference accountState. A user counts as logged in only when the token
 * state says so and a stored user can be loaded.
 */
package app.business;

import app.common.util.EventBus;
import app.common.util.JsonUtils;
import app.common.util.Logger2;
import app.common.util.PrefsStore;
import app.common.util.StringUtils2;
import app.login.flow.token.AnonymousTokenRefresher;
import app.login.flow.token.SsoTokenRefresher;
import app.login.flow.token.TokenRefresher;

import android.text.TextUtils;

import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.youzanke.business.account.User;
import com.youzan.mobile.youzanke.medium.event.UserUpdatedEvent;

public class UserManager {

    private static final String NAME = "UserManager";

    public static User loggedInUser;
    public static String nobodySign;

    public static TokenRefresher accountState;

    public static void setLoggedInUser(User user) {
        if (user != null) {
            loggedInUser = user;
            // Storing under UserManager_user lets getLoggedInUser restore the user after the
            // in-memory field is cleared. A null user is ignored entirely.
            PrefsStore.USER.setValue(getUserKey("user"), JsonUtils.toJson(user));
            Logger2.logDebug(NAME, "setLoggedInUser %s", JsonUtils.toJson(user));
            EventBus.post(new UserUpdatedEvent());
        }
    }

    public static long getCurrentAdminId() {
        User user = getLoggedInUser();
        if (user != null) {
            return user.getAdminId();
        }
        return 0L;
    }

    public static User getLoggedInUser() {
        if (loggedInUser == null) {
            // Lazy load from prefs. If nothing parses, the field stays null and the next call
            // tries again.
            String json = PrefsStore.USER.getString(getUserKey("user"));
            loggedInUser = JsonUtils.fromJson(json, User.class);
        }

        return loggedInUser;
    }

    public static String getNobodySign() {
        // An empty cached sign is treated as missing and is reread from prefs on each call.
        if (StringUtils2.isEmpty(nobodySign)) {
            nobodySign = PrefsStore.USER.getString(getUserKey("nobody_sign"));
        }

        return nobodySign;
    }

    public static String getToken() {
        return accountState.getToken();
    }

    public static boolean isLoggedIn() {
        return accountState.isLoggedIn() && getLoggedInUser() != null;
    }

    public static boolean isStateLoggedIn() {
        return accountState.isLoggedIn();
    }

    public static String getUserKey(String key) {
        // For key user this gives UserManager_user.
        return String.format("%s_%s", NAME, key);
    }

    /**
     * Forgets the logged-in user, in memory and in prefs.
     */
    public static void reset() {
        loggedInUser = null;
        // Only the user entry is removed; the nobody sign and the token state are kept.
        PrefsStore.USER.prefs.edit().remove(getUserKey("user")).apply();
    }

    /**
     * The account id of the logged-in user; 0 when no user is loaded.
     */
    public static long getUserId() {
        return getCurrentAdminId();
    }

    public static String getSessionId() {
        return ZanAccount.services().accountStore().sessionId();
    }

    public static void initAccountState() {
        String at = ZanAccount.services().accountStore().token();
        String rt = ZanAccount.services().accountStore().refreshToken();
        // SSO refreshing needs both the access token and the refresh token to be non-empty. If
        // either is empty, the anonymous refresher is used.
        if (TextUtils.isEmpty(at) || TextUtils.isEmpty(rt)) {
            accountState = new AnonymousTokenRefresher();
        } else {
            accountState = new SsoTokenRefresher();
        }
    }
}
