/*
 * Wraps the account network calls (password sign-in, an anonymous token, sign-up, profile fetch,
 * password change and a token check) as RxJava Observables. Each public method sends its request
 * through one of three services and passes the reply through a transformer built with the context.
 * Most of them then map the body to a single value. Passwords go through cryptoUtil before they
 * are sent. Sign-up and password-change input is checked locally, and a failed check comes back as
 * an error Observable rather than a thrown exception. Only signIn writes to the shared
 * AccountStore, and only after a reply arrives.
 */
package com.youzan.mobile.account.api;

import app.remote.legacy.ResponseTransformer;
import app.util.AppHelper;
import app.net.sign.ApiSigner;
import app.common.util.StringUtils2;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.AppInfo;
import com.youzan.mobile.account.CryptoUtil;
import com.youzan.mobile.account.R;
import com.youzan.mobile.account.model.AccountInfoModel;
import com.youzan.mobile.account.model.SignInModel;
import com.youzan.mobile.account.model.TokenModel;
import com.youzan.mobile.account.remote.response.AccountInfoResponse;
import com.youzan.mobile.account.remote.response.SignUpResponse;
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;
import com.youzan.mobile.account.remote.services.AccountService;
import com.youzan.mobile.account.remote.services.UICTransformer;
import com.youzan.mobile.account.uic.SSOFactory;
import com.youzan.mobile.account.uic.SsoTokenService;
import com.youzan.mobile.security.ZanSecurity;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class AccountAPI extends BaseAPI {

    /**
     * Used by signIn and fetchAccessTokenWhenUnLogin. It is created by SSOFactory, not by the
     * AppHelper Retrofit helpers.
     */
    public SsoTokenService accountSSOService;
    /**
     * Plain entry service from AppHelper.getRetrofit. Only signUp uses it, and it sends
     * ApiSigner-signed parameters.
     */
    public AccountService accountEntryService;
    /**
     * Gateway instance from AppHelper.getGatewayRetrofit, used by accountInfo, changePassword and
     * uniqueAccessToken.
     */
    public AccountService accountOAuthEntryService;
    /**
     * Built once per AccountAPI from three strings in the ACCOUNT_SECURITY_GROUP secure group, and
     * used for every password placed in a request map.
     */
    public CryptoUtil cryptoUtil;

    /**
     * Hides BaseAPI.appInfo. The constructor gives both fields the same argument, so either one
     * can be read.
     */
    public AppInfo appInfo;

    public AccountAPI(Context context, AppInfo appInfo, AccountStore accountStore) {
        super(context, appInfo, accountStore);
        this.appInfo = appInfo;
        accountSSOService = SSOFactory.create(SsoTokenService.class);
        accountEntryService = AppHelper.getRetrofit(AccountService.class);
        accountOAuthEntryService = AppHelper.getGatewayRetrofit(AccountService.class);
        cryptoUtil = new CryptoUtil(
                ZanSecurity.getSecureString("ACCOUNT_SECURITY_GROUP", "YZ_AES_KEY"),
                ZanSecurity.getSecureString("ACCOUNT_SECURITY_GROUP", "YZ_AES_IV"),
                ZanSecurity.getSecureString("ACCOUNT_SECURITY_GROUP", "YZ_CIPHER")
        );
    }

    /**
     * Sign in with username and password
     *
     * @param username user name
     * @param password local password
     * @return observable
     */
    public Observable<SignInModel> signIn(
            final String username, String password, String countryCode) {
        final String deviceId = getDeviceId();
        final String deviceType = appInfo.deviceType;
        final AccountStore store = getAccountStore();

        // grant_type=password plus the client id and secret from the secure group form a password
        // grant. The username, device id and device type are added next.
        Map<String, String> accessTokenRequest =
                StringUtils2.newMap("grant_type", "password");
        accessTokenRequest.put("client_id", ZanSecurity.getGroupSecString("CLIENT_ID"));
        accessTokenRequest.put("client_secret", ZanSecurity.getGroupSecString("CLIENT_SECRET"));
        accessTokenRequest.put("username", username);
        accessTokenRequest.put("device_id", deviceId);
        accessTokenRequest.put("device_type", deviceType);

        String encryptPwd = cryptoUtil.encrypt(password);
        accessTokenRequest.put("password", encryptPwd != null ? encryptPwd : password);
        // country_code is sent only when non-empty, so null and "" both leave it out.
        if (!TextUtils.isEmpty(countryCode)) {
            accessTokenRequest.put("country_code", countryCode);
        }

        final Observable<SignInModel> signInObservable = accountSSOService.signIn(accessTokenRequest)
                .compose(new UICTransformer(getContext()));

        // The store changes only when the call emits a result, so a call that errors without
        // emitting leaves the stored data as it was.
        return signInObservable.doOnNext(new Action1<SignInModel>() {
            @Override
            public void call(SignInModel result) {
                // Clearing first means whatever clearAll removes from an earlier account cannot
                // sit beside the new result, which is saved under the username the caller typed.
                store.clearAll();

                store.save(result, username);
            }
        });
    }

    /**
     * Fetch an initial access token while not logged in
     */
    public Observable<TokenModel> fetchAccessTokenWhenUnLogin() {

        // Sends only the client id and secret, with no user credentials, so it can run before
        // anyone signs in.
        return accountSSOService.fetchInitToken(
                ZanSecurity.getGroupSecString("CLIENT_ID"),
                ZanSecurity.getGroupSecString("CLIENT_SECRET")
        ).compose(new UICTransformer(getContext()));
    }

    /**
     * Sign up a new account.
     *
     * @param username       with no country code
     * @param password       password
     * @param nickname       nickname
     * @param countryCode   country code
     * @return sign up result
     */
    public Observable<Long> signUp(
            final String username,
            final String password,
            final String nickname,
            final String countryCode
    ) {
        final Context context = getContext();
        // Length is checked before format and must be 8 to 20 characters inclusive, so 7 or 21
        // characters fail here. password must not be null, because length() is called on it
        // directly.
        final int length = password.length();
        if (length > 20 || length < 8) {
            return Observable.error(new IllegalArgumentException(
                    context.getString(R.string.zanaccount_new_password_length_invalid)));
        }

        // The two negative lookaheads reject a password made only of non-letters or only of
        // non-digits, so it needs at least one ASCII letter and one digit. "abcdefgh" and
        // "12345678" fail, while "abc12345" passes. find() is enough because the anchors sit
        // inside the lookaheads.
        Pattern pattern = Pattern.compile("^(?![^a-zA-Z]+$)(?!\\D+$).");
        Matcher matcher = pattern.matcher(password);
        if (!matcher.find()) {
            return Observable.error(new IllegalArgumentException(
                    context.getString(R.string.zanaccount_new_password_format_invalid)));
        }

        // Keys iterate in sorted order (country_code, mobile, nickname, password, verify) when
        // handed to ApiSigner.
        final TreeMap<String, String> requestParams = new TreeMap<>();
        requestParams.put("mobile", username);
        requestParams.put("nickname", nickname);
        requestParams.put("verify", "1");

        String encryptPwd = cryptoUtil.encrypt(password);
        requestParams.put("password", encryptPwd != null ? encryptPwd : password);

        if (!TextUtils.isEmpty(countryCode)) {
            requestParams.put("country_code", countryCode);
        }

        // ApiSigner signs this gateway path together with the sorted parameters. The service
        // receives the signed map, not requestParams itself.
        String uri = "/gw/entry/kdtpartner.account.reg/1.0.0/post";

        return accountEntryService.signUp(ApiSigner.buildSignedParams(uri, requestParams))
                .compose(new ResponseTransformer(context))
                .map(new Func1<SignUpResponse, Long>() {
                    @Override
                    public Long call(
                            SignUpResponse response) {
                        // Only the new admin id is passed on, and the rest of the reply is
                        // dropped.
                        return response.response.adminId;
                    }
                });
    }

    public Observable<AccountInfoModel> accountInfo() {
        final Context context = getContext();
        // Takes no input and emits the account object nested inside the reply's response wrapper.
        return accountOAuthEntryService.info()
                .compose(new ResponseTransformer(context))
                .map(new Func1<AccountInfoResponse, AccountInfoModel>() {
                    @Override
                    public AccountInfoModel call(
                            AccountInfoResponse response) {
                        return response.response.account;
                    }
                });
    }

    public Observable<Boolean> changePassword(String oldPassword, String newPassword,
                                         String confirmPassword) {
        // The checks run in a fixed order, and the first failure becomes an error Observable with
        // a localized message. The order is: old password present, new length 8–20, new differs
        // from old, new format, then confirmation match.
        final Context context = getContext();
        if (TextUtils.isEmpty(oldPassword)) {
            return Observable.error(new IllegalArgumentException(
                    context.getString(R.string.zanaccount_old_password_required)));
        }

        final int length = newPassword.length();
        if (length > 20 || length < 8) {
            return Observable.error(new IllegalArgumentException(
                    context.getString(R.string.zanaccount_new_password_length_invalid)));
        }

        if (oldPassword.equals(newPassword)) {
            return Observable.error(new IllegalArgumentException(
                    context.getString(R.string.zanaccount_password_cannot_repeat)));
        }

        // Unlike signUp, this rule only limits the characters to one or more ASCII letters or
        // digits, with no letter-plus-digit requirement. "abcdefgh" passes here, while "abc_1234"
        // fails.
        Pattern pattern = Pattern.compile("^[A-Za-z0-9]+$");
        Matcher matcher = pattern.matcher(newPassword);
        if (!matcher.find()) {
            return Observable.error(new IllegalArgumentException(
                    context.getString(R.string.zanaccount_new_password_format_invalid)));
        }
        // The confirmation is compared last, so a mismatch only shows once the new password is
        // otherwise valid.
        if (!newPassword.equals(confirmPassword)) {
            return Observable.error(new IllegalArgumentException(
                    context.getString(R.string.zanaccount_password_confirm_invalid)));
        }
        // Unlike signUp, these parameters are not passed through ApiSigner and go to the gateway
        // service.
        final Map<String, String> parameters = new HashMap<>();
        String encryptOldPwd = cryptoUtil.encrypt(oldPassword);
        parameters.put("old_password", encryptOldPwd != null ? encryptOldPwd : oldPassword);
        String encryptNewPwd = cryptoUtil.encrypt(newPassword);
        parameters.put("new_password", encryptNewPwd != null ? encryptNewPwd : newPassword);
        return accountOAuthEntryService.changePassword(parameters)
                .compose(new ResponseTransformer(context))
                .map(new Func1<SuccessOrNotResponse, Boolean>() {
                    @Override
                    public Boolean call(
                            SuccessOrNotResponse response) {
                        // The result is the success flag in the body, not the wrapper's
                        // isSuccessful() that uniqueAccessToken uses.
                        return response.response.success;
                    }
                });
    }

    public Observable<Boolean> uniqueAccessToken() {
        final Context context = getContext();
        return accountOAuthEntryService.uniqueAccessToken()
                .compose(new ResponseTransformer(context))
                .map(new Func1<SuccessOrNotResponse, Boolean>() {
                    @Override
                    public Boolean call(SuccessOrNotResponse response) {
                        // Reads isSuccessful() on the response wrapper instead of a success field
                        // in the body.
                        return response.isSuccessful();
                    }
                });
    }
}
