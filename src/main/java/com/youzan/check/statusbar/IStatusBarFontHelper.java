package com.youzan.check.statusbar;

import android.app.Activity;

import androidx.annotation.ColorRes;

/**
 * Sets dark status-bar icons and the status-bar colour; true when it applied on this system.
 */
public interface IStatusBarFontHelper {
    boolean setStatusBarLightMode(Activity activity, @ColorRes int colorRes);
}
