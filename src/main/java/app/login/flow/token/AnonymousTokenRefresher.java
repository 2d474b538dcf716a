package app.login.flow.token;

import com.youzan.mobile.account.ZanAccount;

/**
 * Token state without a logged-in user: never logged in, and nothing to refresh.
 */
public class AnonymousTokenRefresher implements TokenRefresher {

    @Override
    public String getToken() {
        return ZanAccount.services().accountStore().token();
    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public void refresh(RefreshCallback callback) {
        if (callback != null) {
            callback.onRefreshFinish();
        }
    }
}
