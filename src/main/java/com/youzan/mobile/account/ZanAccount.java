/*
 * Holds the account module's process-wide setup: Builder gathers the context, device data and an
 * AccountStore, and the constructor registers a security config and installs a global HTTP client
 * with an AuthInterceptor. The instance must be built and then passed once to setSingletonInstance
 * before services() returns it. getService creates each BaseAPI subclass on first request through
 * its (Context, AppInfo, AccountStore) constructor and caches it by class. All services share the
 * same AppInfo and store.
 */
package com.youzan.mobile.account;

import app.util.AppHelper;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.youzan.mobile.account.api.BaseAPI;
import com.youzan.mobile.account.remote.AuthInterceptor;
import com.youzan.mobile.security.ZanSecurity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ZanAccount {

    public static volatile ZanAccount singleton;

    public WeakReference<Context> contextRef;

    public HashMap<Class<? extends BaseAPI>, BaseAPI> services;

    public AppInfo appInfo;

    public AccountStore accountStore;

    /**
     * Returns null until setSingletonInstance has run.
     */
    public static ZanAccount services() {
        return singleton;
    }

    public static void setSingletonInstance(ZanAccount singleton) {
        if (singleton == null) {
            throw new IllegalArgumentException("Singleton must not be null.");
        }
        // The lock makes a second registration fail even when two threads race, so the first
        // instance stays in place.
        synchronized (ZanAccount.class) {
            if (ZanAccount.singleton != null) {
                throw new IllegalStateException("Singleton already exists.");
            }
            ZanAccount.singleton = singleton;
        }
    }

    public AccountStore accountStore() {
        return accountStore;
    }

    public static final String ACCOUNT_SECURITY_GROUP = "ACCOUNT_SECURITY_GROUP";

    public <T extends BaseAPI> T getService(Class<T> service) {
        // The cache is keyed by the requested class, so each API type is created once and then
        // reused.
        T t = (T) services.get(service);
        if (t != null) {
            return t;
        }
        try {
            Context context = contextRef.get();
            if (context == null) {
                // The context is held weakly, so it can be gone; this exception and any
                // constructor failure reach the caller wrapped as IllegalArgumentException.
                throw new IllegalStateException("no way here");
            }
            // A BaseAPI subclass without this exact public constructor signature fails here.
            t = service.getDeclaredConstructor(Context.class, AppInfo.class, AccountStore.class).newInstance(context, appInfo, accountStore);
            services.put(service, t);
        } catch (Exception e) {
            throw new IllegalArgumentException("Illegal Service", e);
        }
        return t;
    }

    private ZanAccount(Context context, String deviceId, String deviceType, AccountStore accountStore, ZanSecurity.ConfigWriter configWriter) {
        this.contextRef = new WeakReference<>(context);
        appInfo = new AppInfo(deviceId, deviceType);
        services = new HashMap<>();
        this.accountStore = accountStore;
        // Registers this module's resource with the security component under
        // ACCOUNT_SECURITY_GROUP.
        configWriter.saveConfig(ACCOUNT_SECURITY_GROUP, R.drawable.zanaccount);
        // Each construction replaces the app-wide HTTP client, so requests made through it pass
        // through AuthInterceptor with this device id and store.
        AppHelper.setHttpClient(
                AppHelper.newHttpClientBuilder()
                        .addInterceptor(new AuthInterceptor(context, deviceId, accountStore))
        );
    }

    public static class Builder {
        public Context context;
        public ZanSecurity.ConfigWriter componentInstaller;
        public AccountStore store;
        public String deviceId;
        public String deviceType;

        public Builder(Context context, ZanSecurity.ConfigWriter componentInstaller) {
            // The application context is stored, so no Activity is tied to the account singleton.
            this.context = context.getApplicationContext();
            this.componentInstaller = componentInstaller;
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder deviceType(String deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public Builder store(AccountStore store) {
            this.store = store;
            return this;
        }

        /**
         * Only the store and deviceType get defaults; deviceId may remain null. The result is not
         * registered, so call setSingletonInstance with it.
         */
        public ZanAccount build() {
            if (this.store == null) {
                this.store = new SPAccountStore(context);
            }

            if (TextUtils.isEmpty(deviceType)) {
                deviceType = Build.MODEL;
            }

            return new ZanAccount(context, deviceId, deviceType, store, componentInstaller);
        }

    }

}
