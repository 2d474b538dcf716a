/*
 * Reads the access token from ZanAccount's account store, and a non-empty token counts as logged
 * in. refresh posts a refresh_token grant with the stored refresh token, session id, device id and
 * the secured client id and secret. On success it replaces the stored account with the answer
 * before calling back. On failure the store is left as it was.
 */
package app.login.flow.token;

import android.text.TextUtils;

import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.model.SignInModel;
import com.youzan.mobile.account.remote.services.UICTransformer;
import com.youzan.mobile.account.uic.SSOFactory;
import com.youzan.mobile.account.uic.SsoTokenService;
import com.youzan.mobile.security.ZanSecurity;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

/**
 * Token state of a logged-in user: refresh trades the stored refresh token for a new access
 * token on the SSO service (yzApp/refreshLogin), as AuthInterceptor does, and stores it. The callback runs after success
 * and after failure alike.
 */
public class SsoTokenRefresher implements TokenRefresher {

    @Override
    public String getToken() {
        return ZanAccount.services().accountStore().token();
    }

    @Override
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken());
    }

    @Override
    public void refresh(final RefreshCallback callback) {
        // The store is read once and captured, so the success branch writes to the same store the
        // request parameters came from.
        final AccountStore store = ZanAccount.services().accountStore();
        Map<String, String> params = new HashMap<>();
        params.put("grant_type", "refresh_token");
        params.put("client_id", ZanSecurity.getGroupSecString("CLIENT_ID"));
        params.put("client_secret", ZanSecurity.getGroupSecString("CLIENT_SECRET"));
        params.put("refresh_token", store.refreshToken());
        params.put("session_id", store.sessionId());
        params.put("device_id", ZanAccount.services().appInfo.deviceId);
        SSOFactory.create(SsoTokenService.class).refreshToken(params)
                .compose(new UICTransformer<SignInModel>(ZanAccount.services().contextRef.get()))
                .subscribe(new Action1<SignInModel>() {
                    @Override
                    public void call(SignInModel result) {
                        // Clearing first drops the old login's values before the new result is
                        // written.
                        store.clearAll();
                        store.save(result);
                        if (callback != null) {
                            callback.onRefreshFinish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The error itself is dropped, so a caller can only tell success from
                        // failure by reading getToken again.
                        if (callback != null) {
                            callback.onRefreshFinish();
                        }
                    }
                });
    }
}
