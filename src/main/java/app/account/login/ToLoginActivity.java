package app.account.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.common.util.ToastUtils;
import app.lifecycle.login.LoginPresenter;
import app.lifecycle.login.LoginView;
import app.login.wechat.WeChatAuth;
import app.ui.core.activity.BaseActivity2;

import com.kwai.auth.ILoginListener;
import com.kwai.auth.KwaiAuthAPI;
import com.kwai.auth.common.InternalResponse;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.account.ui.PhoneLoginActivity_;
import com.youzan.mobile.youzanke.medium.event.LoginEvent;
import com.youzan.mobile.youzanke.medium.event.WXLoginEvent;

/**
 * The login chooser: phone (SMS code) login, WeChat login, Kuaishou login. A WeChat auth code
 * comes back as WXLoginEvent, a Kuaishou one through the auth callback, and each is traded for a
 * login; the screen closes on LoginEvent.
 */
public class ToLoginActivity extends BaseActivity2 implements LoginView {

    public View kwaiLoginView;
    public View phoneLoginView;
    public View wxLoginView;
    public View otherLoginView;

    public LoginPresenter presenter;
    public WeChatAuth weChatAuth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_to_login);
        presenter = new LoginPresenter(this);
    }

    public void onPhoneLoginClick() {
        openPhoneLogin();
    }

    public void openPhoneLogin() {
        PhoneLoginActivity_.intentBuilder(this).start();
    }

    /**
     * Asks the Kuaishou app for an auth code and trades it for a login; a failed auth ends unsigned.
     */
    public void kwaiLogin() {
        KwaiAuthAPI.getInstance().sendRoute(this, new ILoginListener() {
            @Override
            public void onSuccess(InternalResponse response) {
                presenter.loginWithKwaiCode(response.getCode());
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                presenter.reportKwaiLoginCallback(false);
                ToastUtils.showToastResource(R.string.toast_error_login);
            }
        });
    }

    public void wechatLogin() {
        if (weChatAuth == null) {
            weChatAuth = new WeChatAuth(this);
        }
        weChatAuth.login();
    }

    public void onEventMainThread(WXLoginEvent event) {
        presenter.loginWithWxCode(event.code);
    }

    public void onEventMainThread(LoginEvent event) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.view = null;
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onLoginSuccess() {
        finish();
    }

    @Override
    public void onLoginFailed() {
    }

    @Override
    public Context getContext() {
        return this;
    }
}
