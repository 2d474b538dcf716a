package com.youzan.mobile.youzanke;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tinker.entry.DefaultApplicationLike;

/**
 * The application delegate that {@link YouZanKeApp} names: holds the app singletons and does the start-up
 * wiring of the SDKs and in-house libraries.
 */
public class YouZanKeAppLike extends DefaultApplicationLike {

    private static YouZanKeAppLike instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public YouZanKeAppLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                           long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime,
                tinkerResultIntent);
    }

    public static YouZanKeApp app() {
        return (YouZanKeApp) instance.getApplication();
    }

    public static YouZanKeAppLike get() {
        return instance;
    }

    public static boolean isDebug() {
        return (app().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public boolean isLowMemory() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return memoryInfo.lowMemory;
    }
}
