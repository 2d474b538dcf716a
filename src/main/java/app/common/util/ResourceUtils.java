/*
 * Provides static shortcuts to the application's Resources for strings, colors, drawables, display
 * size and dp conversion. The Resources object is captured once, when the class loads, from
 * YouZanKeAppLike.app().
 */
package app.common.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.youzan.mobile.youzanke.YouZanKeAppLike;

public class ResourceUtils {

    public static final Resources resources = YouZanKeAppLike.app().getResources();

    public static String getFormattedString(int formatResId, Object...formatArgs) {
        return resources.getString(formatResId, formatArgs);
    }

    public static String getString(int resId) {
        return resources.getString(resId);
    }

    public static int getColor(int colorId) {
        return resources.getColor(colorId);
    }

    public static Drawable getDrawable(int resId) {
        // An id of zero or below returns null instead of being looked up.
        if (resId > 0) {
            return resources.getDrawable(resId);
        } else {
            return null;
        }
    }

    /**
     * Width and height come from the display metrics of the Resources captured at class load.
     */
    public static int getScreenWidth() {
        return resources.getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return resources.getDisplayMetrics().heightPixels;
    }

    /**
     * 获得状态栏高度
     */
    public static int getStatusBarHeight() {
        int statusBarHeight = 0;
        // Looks up the platform's status_bar_height dimension by name; if the system defines none,
        // the height stays 0.
        int resourceId = resources.
                getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        }

        return statusBarHeight;
    }

    public static int dpToPx(double dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
    }
}
