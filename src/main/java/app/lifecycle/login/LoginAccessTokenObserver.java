/*
 * Handles the password-login response. A response that passes checkLoginResponse and carries a
 * non-empty access token is reported as a success. Its token is then saved and the user info is
 * fetched with its mobile number. Every failure path reports false.
 */
package app.lifecycle.login;

import android.content.Context;

import app.common.util.StringUtils2;
import app.remote.exception.ApiException;
import app.remote.rx.observer.BaseObserver;

import com.youzan.mobile.youzanke.business.account.LoginResponse;
import com.youzan.mobile.youzanke.business.account.entity.TokenEntity;

/**
 * 密码登录结果处理
 */
public class LoginAccessTokenObserver extends BaseObserver<LoginResponse> {

    public final LoginPresenter presenter;

    public LoginAccessTokenObserver(LoginPresenter loginPresenter, Context context) {
        super(context);
        this.presenter = loginPresenter;
    }

    @Override
    public void onNext(LoginResponse value) {
        LoginPresenter.hideLoading(presenter);
        if (!presenter.checkLoginResponse(value)) {
            presenter.reportPswLoginCallback(false);
            return;
        }
        TokenEntity token = value.tokenEntity;
        // This route judges the token by accessToken alone. An empty mobile still goes on to
        // fetchUserInfo and is stored as is.
        if (!StringUtils2.isNoneEmpty(new CharSequence[]{token.accessToken})) {
            presenter.reportPswLoginCallback(false);
            return;
        }
        // Success is reported before saveToken, so the analytics event goes out even if the later
        // user fetch fails.
        presenter.reportPswLoginCallback(true);
        presenter.saveToken(token);
        LoginPresenter.fetchUserInfo(presenter, token.mobile);
    }

    @Override
    public void onError(ApiException exception) {
        LoginPresenter.hideLoading(presenter);
        // After reporting, checkLoginResponse(null) shows the generic login error, resets user and
        // notification state and calls onLoginFailed.
        presenter.reportPswLoginCallback(false);
        presenter.checkLoginResponse(null);
    }

}
