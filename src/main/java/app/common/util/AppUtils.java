/*
 * Static Android helpers for the soft keyboard, heap-size budgets and title styling. The memory
 * helpers turn a percentage into bytes, either of the device memory class, using the large class
 * when the app's FLAG_LARGE_HEAP flag is set, or of the runtime's max heap.
 */
package app.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.youzan.mobile.youzanke.YouZanKeAppLike;

public class AppUtils {

    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager imm = ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public static int percentToBytes(int percent) {
        // getMemoryClassMb returns long, so the MB-to-byte product is computed in long; e.g. 256
        // MB gives 268435456 bytes, and 10 percent of it is about 26.8 million, truncated by the
        // int cast.
        long memoryClassBytes = getMemoryClassMb() * 1024 * 1024;
        return (int) ((percent / 100.0f) * memoryClassBytes);
    }

    public static void showKeyboard(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        final InputMethodManager imm = ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        if (imm == null) {
            return;
        }
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        view.requestFocus();
    }

    public static int maxMemoryPercent(int percent) {
        long maxMemoryBytes = Runtime.getRuntime().maxMemory();
        // The percentage is applied as a float and the product truncated to int; e.g. 50 with a
        // 512 MB max heap gives 268435456.
        return (int) ((percent / 100.0f) * maxMemoryBytes);
    }

    public static long getMemoryClassMb() {
        ActivityManager am = (ActivityManager) YouZanKeAppLike.app().getSystemService(Context.ACTIVITY_SERVICE);
        final boolean largeHeap = (YouZanKeAppLike.app().getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        return largeHeap ? am.getLargeMemoryClass() : am.getMemoryClass();
    }

    public static CharSequence styleTitle(String title, float headSpan) {
        // Null becomes an empty string, and an empty title is returned unstyled because it has no
        // first character to read.
        if (title == null) {
            return "";
        }
        if (title.isEmpty()) {
            return title;
        }

        SpannableString text = new SpannableString(title);
        int startIndex = 0;
        char header = title.charAt(0);
        // A leading non-digit is scaled by headSpan and left out of the bold span; e.g. "A123"
        // with 1.5 gives a 1.5x "A" and a bold "123", while "1abc" is all bold with no size
        // change.
        if (!Character.isDigit(header)) {
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(headSpan);
            text.setSpan(sizeSpan, 0, startIndex + 1, SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
            startIndex += 1;
        }

        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        text.setSpan(styleSpan, startIndex, text.length(), SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
        return text;
    }
}
