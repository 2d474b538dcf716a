/*
 * Registers and removes this device's push token with the server. set sends the token, type,
 * version and an app id. It uses the gateway service when AccountStore reports a login and the
 * plain service otherwise. delete always uses the gateway service.
 */
package com.youzan.mobile.account.api;

import app.remote.legacy.ResponseTransformer;
import app.util.AppHelper;

import android.content.Context;

import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.AppInfo;
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;
import com.youzan.mobile.account.remote.services.PushService;
import com.youzan.mobile.security.ZanSecurity;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;
import rx.Observable;
import rx.functions.Func1;

public class PushAPI extends BaseAPI {

    /**
     * Gateway service from AppHelper.getGatewayRetrofit, used by delete and by set when a user is
     * logged in.
     */
    public PushService pushOAuthEntryService;
    /**
     * Plain entry service, used only by set when no user is logged in.
     */
    public PushService pushEntryService;

    public PushAPI(Context context, AppInfo appInfo, AccountStore accountStore) {
        super(context, appInfo, accountStore);
        pushOAuthEntryService = AppHelper.getGatewayRetrofit(PushService.class);
        pushEntryService = AppHelper.getRetrofit(PushService.class);
    }

    public Observable<Boolean> delete() {
        final Context context = getContext();
        final Observable<Response<SuccessOrNotResponse>> deleteObservable =
                pushOAuthEntryService.delete();
        return deleteObservable.compose(new ResponseTransformer(context))
                .map(new Func1<SuccessOrNotResponse, Boolean>() {
                    @Override
                    public Boolean call(
                            SuccessOrNotResponse response) {
                        // The result is the wrapper's isSuccessful(), while set reads the success
                        // field in the body.
                        return response.isSuccessful();
                    }
                });
    }

    /**
     * Registers a push device token. client_id is read from YZ_APP_ID.
     */
    public Observable<Boolean> set(String type, String deviceToken, String version) {
        final AccountStore accountStore = getAccountStore();
        final Context context = getContext();
        final Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("device_token", deviceToken);
        params.put("version", version);
        params.put("client_id", ZanSecurity.getGroupSecString("YZ_APP_ID"));
        final Observable<Response<SuccessOrNotResponse>> observable;
        // preferring to use oauth api
        if (accountStore.isLogin()) {
            observable = pushOAuthEntryService.set(params);
        } else {
            observable = pushEntryService.set(params);
        }
        return observable.compose(new ResponseTransformer(context))
                .map(new Func1<SuccessOrNotResponse, Boolean>() {
                    @Override
                    public Boolean call(SuccessOrNotResponse response) {
                        return response.response.success;
                    }
                });
    }
}
