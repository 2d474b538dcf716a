package app.lifecycle.login;

import android.content.Context;

import app.common.util.StringUtils2;
import app.remote.exception.ApiException;
import app.remote.rx.observer.BaseObserver;

import com.youzan.mobile.youzanke.business.account.LoginResponse;
import com.youzan.mobile.youzanke.business.account.entity.TokenEntity;
import com.youzan.mobile.youzanke.business.account.ui.BindPhoneActivity_;

/**
 * 微信登录结果处理以及是否需要重定向
 */
public class LoginBindPhoneObserver extends BaseObserver<LoginResponse> {

    public final LoginPresenter presenter;

    public LoginBindPhoneObserver(LoginPresenter loginPresenter, Context context) {
        super(context);
        this.presenter = loginPresenter;
    }

    @Override
    public void onNext(LoginResponse value) {
        LoginPresenter.hideLoading(presenter);
        if (!presenter.checkLoginResponse(value)) {
            presenter.reportWxLoginCallback(false);
            return;
        }
        TokenEntity token = value.tokenEntity;
        // With a mobile number the login finishes directly, as in the other flows.
        if (StringUtils2.isNoneEmpty(new CharSequence[]{token.mobile})) {
            // 登入成功
            presenter.saveToken(token);
            presenter.reportWxLoginCallback(true);
            LoginPresenter.fetchUserInfo(presenter, token.mobile);
            return;
        }
        // Without a mobile number, a login token is needed to go on to phone binding; having
        // neither is a failure.
        if (!StringUtils2.isNoneEmpty(new CharSequence[]{token.loginToken})) {
            presenter.reportWxLoginCallback(false);
            return;
        }
        // The bind-phone screen needs the view's context; with no view the login is tracked as
        // failed.
        if (presenter.view != null) {
            // Tracked as success when the bind-phone screen opens, before any token is saved.
            presenter.reportWxLoginCallback(true);
            BindPhoneActivity_.intentBuilder(presenter.view.getContext())
                    .setLoginToken(token.loginToken)
                    .setLoginType(SharePlatform.WeiXin.getCode())
                    .start();
            return;
        }
        presenter.reportWxLoginCallback(false);
    }

    @Override
    public void onError(ApiException exception) {
        LoginPresenter.hideLoading(presenter);
        // A request error is tracked as a failed login before the generic error is shown.
        presenter.reportWxLoginCallback(false);
        presenter.checkLoginResponse(null);
    }

}
