/*
 * Sets or clears the light-status-bar flag on the window's decor view while keeping its other UI
 * visibility flags; dark true turns the flag on, which gives dark icons on a light bar.
 */
package com.youzan.mobile.zanim.picker.util;

import android.app.Activity;
import android.view.View;

/**
 * Dark or light status bar icons.
 */
public final class LightStatusBarUtils {
  private LightStatusBarUtils() {
  }

  public static void setLightStatusBar(Activity activity, boolean dark) {
    View decor = activity.getWindow().getDecorView();
    int flags = decor.getSystemUiVisibility();
    if (dark) {
      flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    } else {
      flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    }
    decor.setSystemUiVisibility(flags);
  }
}
