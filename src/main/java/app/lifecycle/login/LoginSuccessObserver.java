/*
 * Generic login-response handler that sends no analytics. A valid response with a non-empty mobile
 * is saved and followed by fetchUserInfo.
 */
package app.lifecycle.login;

import android.content.Context;

import app.common.util.StringUtils2;
import app.remote.exception.ApiException;
import app.remote.rx.observer.BaseObserver;

import com.youzan.mobile.youzanke.business.account.LoginResponse;
import com.youzan.mobile.youzanke.business.account.entity.TokenEntity;

/**
 * Login结果处理
 */
public class LoginSuccessObserver extends BaseObserver<LoginResponse> {

    public final LoginPresenter presenter;

    public LoginSuccessObserver(LoginPresenter loginPresenter, Context context) {
        super(context);
        this.presenter = loginPresenter;
    }

    @Override
    public void onNext(LoginResponse value) {
        LoginPresenter.hideLoading(presenter);
        if (!presenter.checkLoginResponse(value)) {
            return;
        }
        TokenEntity token = value.tokenEntity;
        // A missing mobile stops here without a message. checkLoginResponse has already passed, so
        // there is no toast and no onLoginFailed, and loading is already hidden.
        if (!StringUtils2.isNoneEmpty(new CharSequence[]{token.mobile})) {
            return;
        }
        presenter.saveToken(token);
        LoginPresenter.fetchUserInfo(presenter, token.mobile);
    }

    @Override
    public void onError(ApiException exception) {
        LoginPresenter.hideLoading(presenter);
        // Errors hide loading, and checkLoginResponse(null) shows the generic error and resets
        // state.
        presenter.checkLoginResponse(null);
    }

}
