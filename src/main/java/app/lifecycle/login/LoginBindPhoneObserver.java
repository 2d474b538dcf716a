/*
 * Handles a WeChat or Kuaishou login response, which has three outcomes. An account that has a
 * mobile number is logged in directly. One with only a login token goes to BindPhoneActivity to
 * attach a phone. Anything else fails. Analytics go to the Kuaishou or the WeChat report, chosen
 * by platform.
 */
package app.lifecycle.login;

import android.content.Context;

import app.common.util.StringUtils2;
import app.remote.exception.ApiException;
import app.remote.rx.observer.BaseObserver;

import com.youzan.mobile.youzanke.business.account.LoginResponse;
import com.youzan.mobile.youzanke.business.account.entity.TokenEntity;
import com.youzan.mobile.youzanke.business.account.ui.BindPhoneActivity_;

/**
 * WeChat or Kuaishou login result (by platform), and whether it goes on to bind a phone.
 */
public class LoginBindPhoneObserver extends BaseObserver<LoginResponse> {

    public final LoginPresenter presenter;
    public final SharePlatform platform;

    public LoginBindPhoneObserver(LoginPresenter loginPresenter, Context context, SharePlatform platform) {
        super(context);
        this.presenter = loginPresenter;
        this.platform = platform;
    }

    private void report(boolean success) {
        // Any platform other than KuaiShou is reported through the WeChat callback.
        if (platform == SharePlatform.KuaiShou) {
            presenter.reportKwaiLoginCallback(success);
        } else {
            presenter.reportWxLoginCallback(success);
        }
    }

    @Override
    public void onNext(LoginResponse value) {
        LoginPresenter.hideLoading(presenter);
        if (!presenter.checkLoginResponse(value)) {
            report(false);
            return;
        }
        TokenEntity token = value.tokenEntity;
        // A mobile number means the account already has a phone. The token is saved first, then
        // success is reported and the user is fetched.
        if (StringUtils2.isNoneEmpty(new CharSequence[]{token.mobile})) {
            // 登入成功
            presenter.saveToken(token);
            report(true);
            LoginPresenter.fetchUserInfo(presenter, token.mobile);
            return;
        }
        // Without a mobile, the flow can go on only with a loginToken for binding. With neither,
        // it fails.
        if (!StringUtils2.isNoneEmpty(new CharSequence[]{token.loginToken})) {
            report(false);
            return;
        }
        // Binding counts as success in analytics before any token is saved. The bind screen needs
        // the view's Context and receives the loginToken and the platform code, so a closed view
        // turns this case into a failure.
        if (presenter.view != null) {
            report(true);
            BindPhoneActivity_.intentBuilder(presenter.view.getContext())
                    .setLoginToken(token.loginToken)
                    .setLoginType(platform.getCode())
                    .start();
            return;
        }
        report(false);
    }

    @Override
    public void onError(ApiException exception) {
        LoginPresenter.hideLoading(presenter);
        // The error is reported as a failure for this platform. checkLoginResponse(null) then
        // shows the generic error and resets the login state.
        report(false);
        presenter.checkLoginResponse(null);
    }

}
