/*
 * Handles the SMS-code login response. A valid response whose token has a mobile number is
 * reported as a success, saved, and followed by fetchUserInfo. Any other outcome reports failure.
 */
package app.lifecycle.login;

import android.content.Context;

import app.common.util.StringUtils2;
import app.remote.exception.ApiException;
import app.remote.rx.observer.BaseObserver;

import com.youzan.mobile.youzanke.business.account.LoginResponse;
import com.youzan.mobile.youzanke.business.account.entity.TokenEntity;

public class LoginFreeObserver extends BaseObserver<LoginResponse> {

    public final LoginPresenter presenter;

    public LoginFreeObserver(LoginPresenter loginPresenter, Context context) {
        super(context);
        this.presenter = loginPresenter;
    }

    @Override
    public void onNext(LoginResponse value) {
        LoginPresenter.hideLoading(presenter);
        if (!presenter.checkLoginResponse(value)) {
            presenter.reportFreeLoginCallback(false);
            return;
        }
        TokenEntity token = value.tokenEntity;
        // This route requires a non-empty mobile and does not check accessToken. The password
        // observer checks the reverse.
        if (!StringUtils2.isNoneEmpty(new CharSequence[]{token.mobile})) {
            presenter.reportFreeLoginCallback(false);
            return;
        }
        // Success is reported before the token is saved and the user fetch starts.
        presenter.reportFreeLoginCallback(true);
        presenter.saveToken(token);
        LoginPresenter.fetchUserInfo(presenter, token.mobile);
    }

    @Override
    public void onError(ApiException exception) {
        LoginPresenter.hideLoading(presenter);
        // Failure is reported first. checkLoginResponse(null) then shows the generic error toast,
        // clears state and notifies the view.
        presenter.reportFreeLoginCallback(false);
        presenter.checkLoginResponse(null);
    }

}
