package com.youzan.mobile.zanim.picker.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;


/**
 * Texts of the picker.
 */
public final class StringUtils {
  private StringUtils() {
  }

  /**
   * Shows the empty-list text with its second line smaller.
   */
  public static void tempTextFont(TextView textView, int fileType) {
    String text = textView.getText().toString();
    int lineBreak = text.indexOf('\n');
    if (lineBreak < 0) {
      return;
    }
    SpannableString spannable = new SpannableString(text);
    spannable.setSpan(new RelativeSizeSpan(0.8f), lineBreak + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    textView.setText(spannable);
  }

  /**
   * Whether the album titled so is the all-media album, the only one that offers the camera.
   */
  public static boolean isCamera(String title) {
    return title != null && (title.startsWith("相机胶卷") || title.startsWith("CameraRoll")
        || title.startsWith("所有音频") || title.startsWith("All audio"));
  }
}
