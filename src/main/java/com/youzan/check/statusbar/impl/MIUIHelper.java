/*
 * Asks the window to use dark status-bar icons through a hidden extra-flags API found by
 * reflection, then sets the status-bar color from a color resource. The result is true only once
 * the reflective call succeeds, so callers can use it to tell whether this vendor's system is
 * present. Any exception along the way leaves the result false.
 */
package com.youzan.check.statusbar.impl;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.youzan.check.statusbar.IStatusBarFontHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Description: 设置 MIUI 状态栏字体颜色
 */
public class MIUIHelper implements IStatusBarFontHelper {
    /**
     * 设置状态栏图标为深色和MIUI特定的文字风格
     * 可以用来判断是否为MIUI用户
     *
     * @param activity   需要设置的activity
     * @param colorRes   状态栏颜色值
     * @return boolean 成功执行返回true
     */
    @Override
    public boolean setStatusBarLightMode(Activity activity, @ColorRes int colorRes) {
        boolean result = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            if(window != null) {
                // This is the runtime class of the window, so getMethod finds setExtraFlags only
                // if that class or one of its supertypes declares it public.
                Class clazz = window.getClass();
                try {
                    // Where this class is absent, Class.forName throws ClassNotFoundException, and
                    // the method ends in the catch with false.
                    Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                    Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                    // The field is static, so the receiver passed to getInt has no effect.
                    int darkModeFlag = field.getInt(layoutParams);
                    Method setExtraFlagsMethod = clazz.getMethod("setExtraFlags", int.class, int.class);
                    setExtraFlagsMethod.invoke(window, darkModeFlag, darkModeFlag);
                    result = true;

                    // 设置状态栏颜色
                    activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
                    result = true;
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
