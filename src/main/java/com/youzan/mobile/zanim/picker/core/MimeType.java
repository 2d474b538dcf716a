package com.youzan.mobile.zanim.picker.core;

import android.text.TextUtils;

/**
 * Media kinds of the picker: ofAll 0, ofImage 1, ofVideo 2, ofAudio 3.
 */
public final class MimeType {
  private MimeType() {
  }

  public static int ofAll() {
    return 0;
  }

  public static int ofImage() {
    return 1;
  }

  public static int ofVideo() {
    return 2;
  }

  public static int ofAudio() {
    return 3;
  }

  /**
   * "image/<extension>" of the path, "image/jpeg" when it has none.
   */
  public static String createImageType(String path) {
    if (TextUtils.isEmpty(path) || path.lastIndexOf('.') <= path.lastIndexOf('/')) {
      return "image/jpeg";
    }
    String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
    return "image/" + ("jpg".equals(extension) ? "jpeg" : extension);
  }

  public static boolean isVideo(String mimeType) {
    return mimeType != null && mimeType.startsWith("video");
  }

  /**
   * The kind (ofImage, ofVideo, ofAudio) of a MIME type; images by default.
   */
  public static int getFileType(String mimeType) {
    if (mimeType == null) {
      return ofImage();
    }
    if (mimeType.startsWith("video")) {
      return ofVideo();
    }
    if (mimeType.startsWith("audio")) {
      return ofAudio();
    }
    return ofImage();
  }
}
