/*
 * Turns the status bar light with dark icons on API 23 and newer, by adding a system-UI flag to
 * the decor view and then colouring the bar; older systems and activities without a window get
 * false and nothing changes.
 */
package com.youzan.check.statusbar.impl;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.youzan.check.statusbar.IStatusBarFontHelper;

/**
 * Description: 设置 Android 6.0 及以上状态栏字体颜色
 */
public class AndroidMHelper implements IStatusBarFontHelper {
    @Override
    public boolean setStatusBarLightMode(Activity activity, @ColorRes int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                // ORs the flag into the current visibility, so flags already set, such as
                // fullscreen or a hidden navigation bar, are kept.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                // colorRes is a resource id, resolved to a colour int against the activity; an
                // unknown id throws Resources.NotFoundException.
                window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
                return true;
            }
        }
        return false;
    }
}
