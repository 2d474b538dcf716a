/*
 * Completes a login once the user record arrives. It stores the user, refreshes config and account
 * identifiers, and starts app-wide login work and events. It also saves the mobile number, merges
 * the nobody sign and finally tells the view. A null user, a closed view or a request error takes
 * checkLoginResponse's failure path instead.
 */
package app.lifecycle.login;

import android.content.Context;

import analytics.core.TrackerDispatcher;
import app.lifecycle.business.home.data.loader.HomeDataLoader;
import app.lifecycle.common.manager.ConfigManager;
import app.business.UserManager;
import app.common.util.EventBus;
import app.common.util.PrefsStore;
import app.common.util.ResourceUtils;
import app.common.util.ToastUtils;
import app.remote.exception.ApiException;
import app.remote.rx.observer.BaseObserver;

import com.tencent.bugly.crashreport.CrashReport;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.YouZanKeApp;
import com.youzan.mobile.youzanke.YouZanKeAppLike;
import com.youzan.mobile.youzanke.business.account.User;
import com.youzan.mobile.youzanke.medium.event.LoginEvent;
import com.youzan.mobile.youzanke.medium.event.ShoppingCartRefreshEvent;

/**
 * 获取个人信息
 */
public class UserInfoObserver extends BaseObserver<User> {

    public final LoginPresenter presenter;
    public final String mobile;

    public UserInfoObserver(LoginPresenter loginPresenter, Context context, String mobile) {
        super(context);
        this.presenter = loginPresenter;
        this.mobile = mobile;
    }

    @Override
    public void onNext(User user) {
        LoginPresenter.hideLoading(presenter);
        // Needs both the user and the view. If the view is null, the login is treated as failed
        // and state is reset even though a user arrived.
        if (user != null && presenter.view != null) {
            UserManager.setLoggedInUser(user);
            ConfigManager.refresh();
            // The tracker and crash report receive the user id only when UserManager reports a
            // logged-in user after setLoggedInUser.
            if (UserManager.isLoggedIn()) {
                TrackerDispatcher.SingletonHolder.instance.updateAccount(YouZanKeAppLike.app(), String.valueOf(UserManager.getUserId()));
                CrashReport.putUserData(YouZanKeAppLike.app(), "userAccount", String.valueOf(UserManager.getUserId()));
            }
            YouZanKeAppLike.get().uploadPushToken();
            YouZanKeAppLike.get().setCookieSession();
            YouZanKeAppLike.get().login();
            HomeDataLoader.load(YouZanKeAppLike.app());
            EventBus.post(new LoginEvent());
            EventBus.post(new ShoppingCartRefreshEvent());
            // Saves the mobile passed in by fetchUserInfo. The password route never checked it, so
            // it may be empty here.
            PrefsStore.DEFAULT.setValue("pref_has_logged_in_user", mobile);
            // Must follow setLoggedInUser, because mergeNobodySign runs only for a logged-in user.
            presenter.mergeNobodySign();
            YouZanKeApp app = YouZanKeAppLike.app();
            if (app != null) {
                ToastUtils.showToastOnMain(app, ResourceUtils.getString(R.string.toast_login_success));
            }
            // The view hears of success last, after the toast and all state and event updates.
            presenter.view.onLoginSuccess();
        } else {
            presenter.checkLoginResponse(null);
        }
    }

    @Override
    public void onError(ApiException exception) {
        LoginPresenter.hideLoading(presenter);
        presenter.checkLoginResponse(null);
    }

}
