/*
 * Password login screen: it reads the phone and password inputs, records the click, and passes
 * both to a LoginPresenter created in onCreate, which calls back through the LoginView methods to
 * show progress and to close the screen on success.
 */
package app.account.login;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import a.a.h.l.c.b.fragment.BaseFragment;
import app.common.util.EventTracker;
import app.common.util.ResourceUtils;
import app.common.util.StringUtils2;
import app.lifecycle.login.LoginPresenter;
import app.lifecycle.login.LoginView;
import app.ui.core.activity.WebViewActivity;

import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.account.ui.PhoneLoginActivity_;
import com.youzan.mobile.youzanke.medium.base.activity.SimpleWebViewActivity_;
import com.youzan.mobile.youzanke.medium.browser.WebUrl;
import com.youzan.mobile.youzanke.medium.view.MarsEditorView;
import com.youzan.mobile.youzanke.medium.view.PhoneNumberEditView;

/**
 * Password login (phone number and password); PswLoginFragment2 binds its views.
 */
public class PasswordLoginFragment extends BaseFragment implements LoginView {

    public String presetPhone;
    public TextView submitButton;
    public PhoneNumberEditView phoneInput;
    public MarsEditorView passwordInput;
    public LoginPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedBar(false);
        presenter = new LoginPresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the presenter's reference to this fragment, set when the presenter was built in
        // onCreate.
        presenter.view = null;
    }

    /**
     * Needs phoneInput bound first; an empty preset leaves the field as it is.
     */
    public void setupInputs() {
        if (!StringUtils2.isEmpty(presetPhone)) {
            phoneInput.setText(presetPhone);
        }
    }

    public void submitLogin() {
        // The click is tracked before the login request, so it is recorded whatever the result.
        EventTracker.trackEvent(getActivity(), "password_login", "click",
                ResourceUtils.getString(R.string.evt_psw_login), "");
        presenter.loginWithPassword(phoneInput.getText().toString(), passwordInput.getText().toString());
    }

    public void openForgetPassword() {
        WebViewActivity.openUrl(getActivity(), "", WebUrl.getUrlForgetPsw(), "", "");
    }

    public void openPhoneLogin() {
        PhoneLoginActivity_.intentBuilder(getActivity()).start();
        finish();
    }

    public void openUserAgreement() {
        SimpleWebViewActivity_.createIntentBuilder(getActivity())
                .url("https://www.mall.example/intro/rule/detail?alias=15drd3per&pageType=rules")
                .start();
    }

    @Override
    public String getPageName() {
        return "psw_login";
    }

    @Override
    public void showLoading() {
        showProgressBar();
    }

    @Override
    public void hideLoading() {
        hideProgressBar();
    }

    @Override
    public void onLoginSuccess() {
        finish();
    }

    @Override
    public void onLoginFailed() {
    }

    /**
     * Returns the host activity, which is null while the fragment is detached.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }
}
