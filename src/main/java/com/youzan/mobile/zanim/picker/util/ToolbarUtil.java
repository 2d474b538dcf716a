/*
 * Clears the translucent status flag and asks the window to draw system bar backgrounds before
 * setting the colour; the status bar colour only takes effect with that flag set and translucency
 * off.
 */
package com.youzan.mobile.zanim.picker.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Colours the status bar.
 */
public final class ToolbarUtil {
  private ToolbarUtil() {
  }

  public static void setColorNoTranslucent(Activity activity, int color) {
    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    activity.getWindow().setStatusBarColor(color);
  }
}
