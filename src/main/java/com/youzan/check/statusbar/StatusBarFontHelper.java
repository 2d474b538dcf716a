/*
 * Tries vendor-specific ways to give the status bar dark icons and a given color, and returns a
 * SystemType value that says which attempt worked.
 */
package com.youzan.check.statusbar;

import android.app.Activity;

import androidx.annotation.IntDef;

import com.youzan.check.statusbar.impl.AndroidMHelper;
import com.youzan.check.statusbar.impl.FlymeHelper;
import com.youzan.check.statusbar.impl.MIUIHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Description: 设置状态栏字体颜色
 */
public class StatusBarFontHelper {
    /**
     * MIUI：MIUI
     * Flyme：Flyme
     * ANDROID_M：Android 6.0
     * OTHER：其他
     */
    public static final int OTHER = -1;
    public static final int MIUI = 1;
    public static final int FLYME = 2;
    public static final int ANDROID_M = 3;

    // 定义匹配的枚举值
    @IntDef({OTHER, MIUI, FLYME, ANDROID_M})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SystemType {
    }

    /**
     * Order matters: the first helper that returns true wins and the later ones are never called.
     * OTHER means all three returned false. Each attempt uses a new helper instance, so no state
     * carries over between attempts.
     */
    @SystemType
    public static int setStatusBarMode(Activity activity, int colorRes) {
        if(new MIUIHelper().setStatusBarLightMode(activity, colorRes)) {
            return MIUI;
        } else if(new FlymeHelper().setStatusBarLightMode(activity, colorRes)) {
            return FLYME;
        } else if(new AndroidMHelper().setStatusBarLightMode(activity, colorRes)) {
            return ANDROID_M;
        }
        return OTHER;
    }
}
