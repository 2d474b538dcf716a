/*
 * Turns on a dark status-bar icon bit through reflection on hidden WindowManager.LayoutParams
 * fields, then sets the status-bar color from a color resource. Any failing reflective step is
 * caught and gives false, so the return value also works as a check for this vendor's system.
 * Nothing is done below API 21 or without a window.
 */
package com.youzan.check.statusbar.impl;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.youzan.check.statusbar.IStatusBarFontHelper;

import java.lang.reflect.Field;

/**
 * Description: 设置 Flyme 状态栏字体颜色
 */
public class FlymeHelper implements IStatusBarFontHelper {
    /**
     * 设置状态栏图标为深色和魅族特定的文字风格
     * 可以用来判断是否为Flyme用户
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
                try {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // Both fields are looked up by name. Where a build lacks them,
                    // getDeclaredField throws NoSuchFieldException, which the catch below handles,
                    // so the result stays false.
                    Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                    Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                    darkFlag.setAccessible(true);
                    meizuFlags.setAccessible(true);
                    // The flag is a static field, so it is read with a null receiver. meizuFlags
                    // is per instance and is read from lp.
                    int bit = darkFlag.getInt(null);
                    int value = meizuFlags.getInt(lp);
                    // OR-ing keeps any bits already set in meizuFlags and only adds the dark-icon
                    // bit.
                    value |= bit;
                    meizuFlags.setInt(lp, value);
                    // Changing lp alone does not affect the window; setAttributes applies the
                    // change.
                    window.setAttributes(lp);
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
