/*
 * Requests and checks SMS captcha codes for a mobile number, and tags each request with a business
 * type string such as BIZ_REGISTER. Fetching is a two-step chain. The server time is read first,
 * then passed with the mobile and tag to CryptoUtil.smsToken, and that token is sent with the
 * captcha request. Verification is a single call. The shorter overloads fill in BIZ_REGISTER or
 * leave out the country code, then delegate. Every public method returns a Boolean Observable
 * except the fire-and-forget signUpCaptcha(String).
 */
package com.youzan.mobile.account.api;

import app.remote.legacy.ResponseTransformer;
import app.util.AppHelper;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.AppInfo;
import com.youzan.mobile.account.CryptoUtil;
import com.youzan.mobile.account.remote.response.ServerTimeResponse;
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;
import com.youzan.mobile.account.remote.response.VerifyCaptchaResponse;
import com.youzan.mobile.account.remote.services.CaptchaService;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class CaptchaAPI extends BaseAPI {

    /** business tag when fetch captcha for sign up */
    public static final String BIZ_REGISTER = "kdt_account_captcha";
    /** business tag when fetch captcha for update withdrawal password */
    public static final String BIZ_WITHDREWAL = "set_trade_captcha";
    /** business tag when fetch captcha for update certification */
    public static final String BIZ_RESET_CERTIFICATION = "reset_team_certification";
    /** business tag when fetch captcha for update cash account */
    public static final String BIZ_UPDATE_CASH_ACCOUNT = "update_cash_account";
    /** business tag when fetch captcha for update team mobile */
    public static final String BIZ_TEAM_MOBILE = "reset_team_mobile_captcha";
    /** business tag when fetch captcha for creating team */
    public static final String BIZ_CREATE_TEAM = "create_team_captcha";
    /** business tag when fetch captcha for creating company */
    public static final String BIZ_CREATE_COMPANY = "create_company_captcha";

    /**
     * Plain entry service from AppHelper.getRetrofit, used for the server time, captcha fetch and
     * captcha verify calls.
     */
    public CaptchaService captchaEntryService;

    public CaptchaAPI(Context context, AppInfo appInfo, AccountStore accountStore) {
        super(context, appInfo, accountStore);

        captchaEntryService = AppHelper.getRetrofit(CaptchaService.class);
    }

    /**
     * Retrieve captcha
     *
     * @param mobile mobile
     */
    public Observable<Boolean> fetchCaptcha(String mobile,
                                       String bizType) {
        // A null country code is later dropped by TextUtils.isEmpty, so no country_code is sent.
        return fetchCaptcha(mobile, bizType, null);
    }

    /**
     * Retrieve captcha for sign up
     *
     * @param mobile mobile
     */
    public void signUpCaptcha(String mobile) {
        // Subscribes at once and ignores both outcomes. The empty error action stops RxJava 1 from
        // raising OnErrorNotImplementedException when the request fails. The caller gets no
        // result; signUpCaptcha(mobile, countryCode) returns one instead.
        fetchCaptcha(mobile, BIZ_REGISTER).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean success) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }

    /**
     * Verify captcha
     *
     * @param mobile mobile
     * @param captcha captcha
     * @param bizType bizType
     */
    public Observable<Boolean> verifyCaptcha(String mobile, String captcha, String bizType) {
        // Passes "" as the country code, which TextUtils.isEmpty treats the same as null, so the
        // request carries no country_code.
        return verifyCaptcha(mobile, captcha, bizType, "");
    }

    public Observable<Boolean> verifySignUpCaptcha(String mobile,
                                              String captcha) {
        return verifyCaptcha(mobile, captcha, BIZ_REGISTER, "");
    }

    /**
     * Retrieve captcha
     *
     * @param mobile mobile
     */
    public Observable<Boolean> fetchCaptcha(final String mobile,
                                       final String bizType,
                                       final String countryCode) {
        // the sms token is derived from the server time, so fetch it first
        return
                captchaEntryService.retrieveServerTime()
                    .compose(new ResponseTransformer(getContext()))
                    .map(new Func1<ServerTimeResponse, ServerTimeResponse.Response>() {
                        @Override
                        public ServerTimeResponse.Response call(ServerTimeResponse response) {
                            // Unwraps the body so that only the server-time payload reaches
                            // flatMap.
                            return response.response;
                        }
                    }).flatMap(new Func1<ServerTimeResponse.Response, Observable<Boolean>>() {
                                @Override
                                public Observable<Boolean> call(ServerTimeResponse.Response serverTime) {
                                    // stampMillisecond is the server's clock in milliseconds, so
                                    // the token does not use the device clock. The captcha request
                                    // starts only after the time call emits, and an error there
                                    // ends the chain.
                                    return retrieveCaptchaInternal(
                                            mobile, bizType, serverTime.stampMillisecond, countryCode
                                    );
                                }
                            }
                    );
    }

    public Observable<Boolean> signUpCaptcha(final String mobile, String countryCode) {
        return fetchCaptcha(mobile, BIZ_REGISTER, countryCode);
    }

    public Observable<Boolean> verifyCaptcha(final String mobile,
                                        final String captcha,
                                        final String bizType,
                                        final String countryCode) {
        final Context context = getContext();
        HashMap<String, String> params = new HashMap<>();
        // mobile, sms_code and biz are always sent; country_code is sent only when non-empty.
        params.put("mobile", mobile);
        params.put("sms_code", captcha);
        params.put("biz", bizType);
        if (!TextUtils.isEmpty(countryCode)) {
            params.put("country_code", countryCode);
        }
        return captchaEntryService.verifyCaptcha(params)
                .compose(new ResponseTransformer(context))
                .map(new Func1<VerifyCaptchaResponse, Boolean>() {
                    @Override
                    public Boolean call(VerifyCaptchaResponse response) {
                        // Emits the body's success flag, so a false flag reaches subscribers as a
                        // value.
                        return response.response.success;
                    }
                });
    }

    public Observable<Boolean> verifySignUpCaptcha(final String mobile,
                                              final String captcha,
                                              final String countryCode) {
        return verifyCaptcha(mobile, captcha, BIZ_REGISTER, countryCode);
    }

    private Observable<Boolean> retrieveCaptchaInternal(
            String mobile, String biz,
            long timeStamp,
            String countryCode
    ) {
        final Context context = getContext();
        Map<String, String> params = new HashMap<>(4);
        params.put("biz", biz);
        // The timestamp is never sent as its own parameter; it reaches the server only inside this
        // token, alongside mobile and biz.
        String token = CryptoUtil.smsToken(mobile, biz, timeStamp);
        params.put("sms_token", token);
        params.put("mobile", mobile);
        params.put("send_times", "0");
        if (!TextUtils.isEmpty(countryCode)) {
            params.put("country_code", countryCode);
        }
        return captchaEntryService.retrieveCaptcha(params)
                .compose(new ResponseTransformer(context))
                .map(new Func1<SuccessOrNotResponse, Boolean>() {
                    @Override
                    public Boolean call(
                            SuccessOrNotResponse response) {
                        // Uses the wrapper's isSuccessful(), unlike verifyCaptcha, which reads a
                        // success field in the body.
                        return response.isSuccessful();
                    }
                });
    }

}
