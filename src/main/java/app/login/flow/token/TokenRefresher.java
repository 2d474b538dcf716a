package app.login.flow.token;

/**
 * The login token state UserManager keeps: the current access token, whether it belongs to a
 * logged-in user, and a refresh that reports back when it is done (successful or not).
 */
public interface TokenRefresher {

    String getToken();

    boolean isLoggedIn();

    void refresh(RefreshCallback callback);

    interface RefreshCallback {
        void onRefreshFinish();
    }
}
