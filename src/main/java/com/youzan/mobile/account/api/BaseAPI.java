/*
 * Holds the context, app info and account store that every API class here receives in its
 * constructor and reads back through the getters.
 */
package com.youzan.mobile.account.api;

import android.content.Context;

import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.AppInfo;

public class BaseAPI {

    public AppInfo appInfo;
    public Context context;
    public AccountStore accountStore;

    public BaseAPI(Context context, AppInfo appInfo, AccountStore accountStore) {
        this.appInfo = appInfo;
        this.context = context;
        this.accountStore = accountStore;
    }

    public AccountStore getAccountStore() {
        return accountStore;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns appInfo.deviceId unchanged; signIn sends it as device_id.
     */
    public String getDeviceId() {
        return appInfo.deviceId;
    }
}
