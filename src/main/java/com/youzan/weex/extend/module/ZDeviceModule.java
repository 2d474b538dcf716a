/*
 * Exposes one UI-thread script method that asks the hosting Activity's window for dark status-bar
 * text and icons. It tries two reflective paths in turn, MIUISetStatusBarLightMode then
 * FlymeSetStatusBarLightMode, and falls back to the platform light-status-bar flag only when both
 * return false. Each path returns true only after its reflective calls finish without an
 * exception.
 */
package com.youzan.weex.extend.module;

import com.taobao.weex.annotation.JSMethod;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.image.loader.AdImageHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ZDeviceModule extends ZWXModule {

    /**
     * 设置状态栏黑色文字、图标,
     * 适配MIUI、Flyme和6.0以上版本其他Android
     */
    @JSMethod(uiThread = true)
    public void setStatusBarLightMode() {
        // Only an Activity has a window to change; in any other context the call does nothing and
        // reports nothing to script.
        if (mWXSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mWXSDKInstance.getContext();

            boolean result = false;

            // The else-if short-circuits: the second path runs only when the first returns false,
            // and the platform fallback runs only when both do.
            if (MIUISetStatusBarLightMode(activity)) {
                result = true;
            } else if (FlymeSetStatusBarLightMode(activity)) {
                result = true;
            }

            if (!result) {
                // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23; below that, with both
                // reflective paths failed, the status bar is left unchanged.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }
    }

    private static boolean MIUISetStatusBarLightMode(Activity activity) {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // Where this class is absent, Class.forName throws, the catch logs it, and the
                // method returns false so the next path is tried.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method setExtraFlagsMethod = clazz.getMethod("setExtraFlags", int.class, int.class);
                // Passing the flag as both value and mask sets only that bit and leaves the
                // window's other extra flags as they were.
                setExtraFlagsMethod.invoke(window, darkModeFlag, darkModeFlag); //开启MIUI黑字-白底模式
                result = true;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            } catch (Exception e) {
                AdImageHelper.log(e);
            }
        }

        return result;
    }

    private static boolean FlymeSetStatusBarLightMode(Activity activity) {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // OR-ing keeps any bits already in meizuFlags, and the changed LayoutParams only
                // take effect once passed back through setAttributes.
                value |= bit;
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                AdImageHelper.log(e);
            }
        }

        return result;
    }
}
