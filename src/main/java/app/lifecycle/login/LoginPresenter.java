/*
 * Drives four login routes for a LoginView: SMS code, password, WeChat and Kuaishou. Each request
 * shows loading on subscribe and hides it on completion or error. It then runs through
 * RemoteTransformer and hands the LoginResponse to an observer for that route. The observers call
 * back into checkLoginResponse, the report callbacks, saveToken and fetchUserInfo, so this
 * presenter holds the shared state for the whole flow. A good token leads to fetchUserInfo, whose
 * UserInfoObserver completes the login.
 */
package app.lifecycle.login;

import android.location.Location;
import android.os.Build;

import app.business.LocationHelper;
import app.business.UserManager;
import analytics.core.TrackerDispatcher;
import app.common.util.EventTracker;
import app.common.util.PhoneNumberUtils;
import app.login.wechat.WeChatAuth;
import app.common.util.ResourceUtils;
import app.common.util.StringUtils2;
import app.common.util.ToastUtils;
import app.remote.exception.ApiException;
import app.notification.NotificationStore;
import app.remote.model.ApiResponse;
import app.remote.rx.observer.BaseObserver;
import app.remote.rx.transform.RemoteTransformer;
import app.util.AppHelper;

import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.CryptoUtil;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.model.SignInModel;
import com.youzan.mobile.security.ZanSecurity;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.YouZanKeAppLike;
import com.youzan.mobile.youzanke.business.account.AccountService;
import com.youzan.mobile.youzanke.business.account.LoginResponse;
import com.youzan.mobile.youzanke.business.account.LoginService;
import com.youzan.mobile.youzanke.business.account.entity.TokenEntity;
import com.youzan.mobile.youzanke.business.remote.AppService;
import com.youzan.mobile.youzanke.medium.browser.utils.WebViewSettingUtil;

import java.util.HashMap;

/**
 * 登录流程处理
 */
public class LoginPresenter {
    /**
     * Used for UI callbacks and as the Context source. Methods that run after a response check it
     * for null, but the four login starters call view.getContext() directly, so it must be set
     * when they run.
     */
    public LoginView view;
    public AccountService accountService;
    public LoginService loginService;
    /**
     * Built per presenter from the key, IV and cipher entries in the ACCOUNT_SECURITY_GROUP secure
     * store. In this class it only encrypts the password.
     */
    public CryptoUtil cryptoUtil;

    public LoginPresenter(LoginView view) {
        this.view = view;
        accountService = AppHelper.createGatewayService(AccountService.class);
        // The login Retrofit lives in a static holder. The first presenter builds it and later
        // presenters reuse it.
        if (RetrofitHolder.retrofit == null) {
            RetrofitHolder.retrofit = AppHelper.createRetrofit("https://uic.example/access/");
        }
        loginService = RetrofitHolder.retrofit.create(LoginService.class);
        cryptoUtil = new CryptoUtil(ZanSecurity.getSecureString("ACCOUNT_SECURITY_GROUP", "YZ_AES_KEY"),
                ZanSecurity.getSecureString("ACCOUNT_SECURITY_GROUP", "YZ_AES_IV"),
                ZanSecurity.getSecureString("ACCOUNT_SECURITY_GROUP", "YZ_CIPHER"));
    }

    /**
     * Free login: phone number and SMS code (yzapp/login/captcha), handled by LoginFreeObserver.
     */
    public final void loginWithSms(String phone, String code) {
        // Spaces are stripped from the phone number and the country code is fixed to +86. Client
        // id and secret come from the secure group store and the device id from the tracker. The
        // doOn hooks are attached before compose, and LoginFreeObserver also hides loading itself.
        loginService.loginWithSmsCode(ZanSecurity.getGroupSecString("CLIENT_ID"), "+86",
                ZanSecurity.getGroupSecString("CLIENT_SECRET"),
                TrackerDispatcher.getDeviceIdString(YouZanKeAppLike.app()),
                PhoneNumberUtils.removeSpaces(phone), code, buildDeviceParams())
                .doOnSubscribe(new ShowLoadingOnSubscribe(this))
                .doOnComplete(new HideLoadingOnComplete(this))
                .doOnError(new HideLoadingOnError(this))
                .compose(new RemoteTransformer<>(view.getContext()))
                .subscribe(new LoginFreeObserver(this, view.getContext()));
    }

    /**
     * Password login (yzapp/login/password); the password is sent encrypted with cryptoUtil.
     */
    public final void loginWithPassword(String phone, String password) {
        String encrypted = cryptoUtil.encrypt(password);
        // The result goes to LoginAccessTokenObserver. Unlike the SMS route, it accepts the token
        // by its accessToken rather than its mobile.
        loginService.loginWithPsw(ZanSecurity.getGroupSecString("CLIENT_ID"), "+86",
                ZanSecurity.getGroupSecString("CLIENT_SECRET"),
                TrackerDispatcher.getDeviceIdString(YouZanKeAppLike.app()),
                PhoneNumberUtils.removeSpaces(phone), encrypted != null ? encrypted : password,
                buildDeviceParams())
                .doOnSubscribe(new ShowLoadingOnSubscribe(this))
                .doOnComplete(new HideLoadingOnComplete(this))
                .doOnError(new HideLoadingOnError(this))
                .compose(new RemoteTransformer<>(view.getContext()))
                .subscribe(new LoginAccessTokenObserver(this, view.getContext()));
    }

    /**
     * WeChat login with the auth code from the WeChat callback (yzapp/login/wx); a new user is
     * sent on to bind a phone number by LoginBindPhoneObserver.
     */
    public final void loginWithWxCode(String code) {
        // WeChat needs WeChatAuth.WX_APP_ID besides the client credentials. The observer is tagged
        // WeiXin, so its analytics go to reportWxLoginCallback.
        loginService.loginWithWxCode(code, ZanSecurity.getGroupSecString("CLIENT_ID"),
                WeChatAuth.WX_APP_ID, ZanSecurity.getGroupSecString("CLIENT_SECRET"),
                TrackerDispatcher.getDeviceIdString(YouZanKeAppLike.app()), buildDeviceParams())
                .doOnSubscribe(new ShowLoadingOnSubscribe(this))
                .doOnComplete(new HideLoadingOnComplete(this))
                .doOnError(new HideLoadingOnError(this))
                .compose(new RemoteTransformer<>(view.getContext()))
                .subscribe(new LoginBindPhoneObserver(this, view.getContext(), SharePlatform.WeiXin));
    }

    /**
     * Kuaishou login with the auth code from the Kuaishou callback (yzapp/login/kwai); a new user is
     * sent on to bind a phone number by LoginBindPhoneObserver.
     */
    public final void loginWithKwaiCode(String code) {
        // The argument order differs from the WeChat call: the client id comes before the code,
        // and the device model is sent as well. Tagging the observer KuaiShou sends its reports to
        // reportKwaiLoginCallback and passes that platform's code to the bind screen.
        loginService.loginWithKwaiCode(ZanSecurity.getGroupSecString("CLIENT_ID"), code,
                ZanSecurity.getGroupSecString("CLIENT_SECRET"), Build.MODEL, "1",
                TrackerDispatcher.getDeviceIdString(YouZanKeAppLike.app()), buildDeviceParams())
                .doOnSubscribe(new ShowLoadingOnSubscribe(this))
                .doOnComplete(new HideLoadingOnComplete(this))
                .doOnError(new HideLoadingOnError(this))
                .compose(new RemoteTransformer<>(view.getContext()))
                .subscribe(new LoginBindPhoneObserver(this, view.getContext(), SharePlatform.KuaiShou));
    }

    /**
     * 登录成功后拉取用户信息
     */
    public static void fetchUserInfo(LoginPresenter presenter, String mobile) {
        // Does nothing when the view or its Context is gone. The login observers save the token
        // before calling this, so a closed screen keeps the token without loading the user.
        if (presenter.view != null && presenter.view.getContext() != null) {
            // Clears the cached user and notification state before the request. UserInfoObserver
            // fills UserManager again on success.
            UserManager.reset();
            NotificationStore.instance.reset();
            presenter.showLoading();
            // Loading is hidden on completion, and UserMapper reduces the AccountResponse to its
            // User. UserInfoObserver then finishes the login, keeping the mobile number to store
            // later.
            presenter.accountService.getUserById(UserManager.getUserId()).compose(new RemoteTransformer<>(presenter.view.getContext()))
                    .doOnComplete(new HideLoadingOnUserInfoComplete(presenter)).map(new UserMapper(presenter))
                    .subscribe(new UserInfoObserver(presenter, presenter.view.getContext(), mobile));
        }
    }

    /**
     * Sends a login_callback event with status "1" for success or "0" for failure and login_type
     * "3". Nothing is tracked when the view or its Context is missing.
     */
    public final void reportPswLoginCallback(boolean success) {
        HashMap<String, String> map = new HashMap<>();
        map.put("status", success ? "1" : "0");
        map.put("login_type", "3");
        LoginView view = this.view;
        if (view != null && view.getContext() != null) {
            EventTracker.trackEvent(this.view.getContext(), "login_callback", "callback",
                    ResourceUtils.getString(R.string.evt_psw_login_callback), map, "");
        }
    }

    /**
     * Runs only when a user is logged in, a nobody sign is stored and the view exists.
     * UserInfoObserver calls it after setLoggedInUser, so the login check can pass there.
     */
    public final void mergeNobodySign() {
        if (UserManager.isLoggedIn() && StringUtils2.isNoneEmpty(new CharSequence[]{UserManager.getNobodySign()}) && view != null) {
            AppHelper.createGatewayService(AppService.class).mergeNobodySign(UserManager.getNobodySign())
                    .compose(new RemoteTransformer<>(view.getContext())).subscribe(new BaseObserver<ApiResponse>(view.getContext()) {
                @Override
                public void onNext(ApiResponse response) {
                    // A successful merge calls only the empty onMerged hook, and the empty onError
                    // drops failures. The merge result therefore never changes the login outcome.
                    onMerged();
                }

                public void onMerged() {}

                @Override
                public void onError(ApiException exception) {}
            });
        }
    }

    /**
     * Same event as the password report, but with login_type "1" and the WeChat label.
     */
    public final void reportWxLoginCallback(boolean success) {
        HashMap<String, String> map = new HashMap<>();
        map.put("status", success ? "1" : "0");
        map.put("login_type", "1");
        LoginView view = this.view;
        if (view != null && view.getContext() != null) {
            EventTracker.trackEvent(this.view.getContext(), "login_callback", "callback",
                    ResourceUtils.getString(R.string.evt_wx_login_callback), map, "");
        }
    }

    /**
     * Same event as the password report, but with login_type "2" and the SMS-login label.
     */
    public final void reportFreeLoginCallback(boolean success) {
        HashMap<String, String> map = new HashMap<>();
        map.put("status", success ? "1" : "0");
        map.put("login_type", "2");
        LoginView view = this.view;
        if (view != null && view.getContext() != null) {
            EventTracker.trackEvent(this.view.getContext(), "login_callback", "callback",
                    ResourceUtils.getString(R.string.evt_free_login_callback), map, "");
        }
    }

    public final void showLoading() {
        LoginView view = this.view;
        if (view != null) {
            view.showLoading();
        }
    }

    /**
     * 校验登录结果，失败时提示并清理登录状态
     */
    public final boolean checkLoginResponse(LoginResponse response) {
        // A response passes only when success is set and a token entity is present. Everything
        // else takes the failure path, including the null that the observers pass from onError.
        if (response != null && response.success && response.tokenEntity != null) {
            return true;
        }
        // A non-empty server message is shown as it is. With no message, or a null response, the
        // generic login error string is shown.
        if (response != null && StringUtils2.isNoneEmpty(new CharSequence[]{response.message})) {
            ToastUtils.showToast(response.message);
        } else {
            ToastUtils.showToastResource(R.string.toast_error_login);
        }
        // On failure, user and notification state are cleared and the view is told before false is
        // returned, so callers can simply stop.
        UserManager.reset();
        NotificationStore.instance.reset();
        LoginView view = this.view;
        if (view != null) {
            view.onLoginFailed();
        }
        return false;
    }

    public final void reportKwaiLoginCallback(boolean success) {
        HashMap<String, String> map = new HashMap<>();
        map.put("status", success ? "1" : "0");
        // Uses login_type "1", the same value as WeChat, so only the event label tells the two
        // apart.
        map.put("login_type", "1");
        LoginView view = this.view;
        if (view != null && view.getContext() != null) {
            EventTracker.trackEvent(this.view.getContext(), "login_callback", "callback",
                    ResourceUtils.getString(R.string.evt_kwai_login_callback), map, "");
        }
    }

    /**
     * Static, so the Rx hooks and observers can call it with their stored presenter. A null view
     * makes it do nothing.
     */
    public static void hideLoading(LoginPresenter presenter) {
        LoginView view = presenter.view;
        if (view != null) {
            view.hideLoading();
        }
    }

    /**
     * 登录请求附带的设备参数
     */
    public final HashMap<String, String> buildDeviceParams() {
        HashMap<String, String> map = new HashMap<>();
        Location location = LocationHelper.getLocation();
        // Latitude and longitude are added only when LocationHelper returns a location. Without
        // one the map has four entries, and with one it has six.
        if (location != null) {
            map.put("geoLatitude", String.valueOf(location.getLatitude()));
            map.put("geoLongitude", String.valueOf(location.getLongitude()));
        }
        map.put("source", "17");
        map.put("userAgent", WebViewSettingUtil.getWebViewUASetting());
        map.put("deviceType", "1");
        map.put("deviceName", Build.MODEL);
        return map;
    }

    public final void saveToken(TokenEntity entity) {
        // A null entity is ignored. Five token fields are copied into SignInModel, and mobile and
        // loginToken are not stored here.
        if (entity != null) {
            SignInModel model = new SignInModel();
            model.accessToken = entity.accessToken;
            model.expiresIn = entity.expiresIn;
            model.refreshToken = entity.refreshToken;
            model.sessionId = entity.sessionId;
            model.tokenType = entity.tokenType;
            AccountStore store = ZanAccount.services().accountStore();
            // The account store is cleared before saving, so the new sign-in replaces whatever was
            // stored before.
            store.clearAll();
            store.save(model);
        }
    }
}
