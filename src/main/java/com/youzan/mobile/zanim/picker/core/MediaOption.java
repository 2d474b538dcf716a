/*
 * Collects the picker's settings as a Serializable set of public fields with defaults, plus a
 * builder that fills them and launches the picker screen for a result. Both start methods go
 * through intent(), which stores the mode on the option, addresses the screen by its class-name
 * string, and attaches the option and the preselected list as two extras. The picker screen reads
 * both extras back under the same keys.
 */
package com.youzan.mobile.zanim.picker.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the picker shows and allows; built with PictureMedia.with() and handed to the picker screen
 * under EXTRA_OPTION, the preselected media under EXTRA_PICKED.
 */
public class MediaOption implements Serializable {
  /**
   * Colours are ARGB ints with full alpha in the top byte.
   */
  public static final int THEME_DEFAULT = 0xFF393A3E;
  public static final int THEME_BLUE = 0xFF1989FA;

  public static final String EXTRA_OPTION = "zanim_picker_option";
  public static final String EXTRA_PICKED = "zanim_picker_picked";
  /**
   * The screen is named by a string, so renaming that activity class means changing this text as
   * well.
   */
  static final String PICKER_ACTIVITY = "com.youzan.mobile.zanim.picker.ui.PickerActivity";

  public int theme = THEME_DEFAULT;
  public int fileType = MimeType.ofAll();
  public int maxPickNumber = 9;
  public int minPickNumber;
  public int spanCount = 4;
  public boolean enablePreview = true;
  public boolean enableCamera = true;
  public boolean enableAnimation = true;
  public boolean enableCompress;
  public int compressPictureFilterSize;
  public int compressVideoFilterSize;
  public int thumbnailHeight;
  public int thumbnailWidth;
  public boolean enableClickSound;
  public boolean isGif;
  /** Longest video shown, in seconds (0: no limit). */
  public int videoFilterTime;
  /** Largest file shown, in bytes (0: no limit). */
  public long mediaFilterSize;
  public boolean screening;
  public int mode;

  public static final class Builder {
    private final MediaOption option = new MediaOption();
    /**
     * Kept apart from the option because it travels as its own Parcelable list extra, not inside
     * the Serializable option.
     */
    private ArrayList<MediaEntity> pickedMediaList = new ArrayList<>();

    public Builder theme(int theme) { option.theme = theme; return this; }

    public Builder fileType(int fileType) { option.fileType = fileType; return this; }

    public Builder maxPickNumber(int max) { option.maxPickNumber = max; return this; }

    public Builder minPickNumber(int min) { option.minPickNumber = min; return this; }

    public Builder spanCount(int spanCount) { option.spanCount = spanCount; return this; }

    public Builder enablePreview(boolean enable) { option.enablePreview = enable; return this; }

    public Builder enableCamera(boolean enable) { option.enableCamera = enable; return this; }

    public Builder enableAnimation(boolean enable) { option.enableAnimation = enable; return this; }

    public Builder enableCompress(boolean enable) { option.enableCompress = enable; return this; }

    public Builder compressPictureFilterSize(int size) { option.compressPictureFilterSize = size; return this; }

    public Builder compressVideoFilterSize(int size) { option.compressVideoFilterSize = size; return this; }

    public Builder thumbnailHeight(int height) { option.thumbnailHeight = height; return this; }

    public Builder thumbnailWidth(int width) { option.thumbnailWidth = width; return this; }

    public Builder enableClickSound(boolean enable) { option.enableClickSound = enable; return this; }

    /**
     * Stores the given list rather than a copy; a null list becomes a null extra, which the picker
     * screen treats as no preselection.
     */
    public Builder pickedMediaList(ArrayList<MediaEntity> picked) { pickedMediaList = picked; return this; }

    public Builder videoFilterTime(int seconds) { option.videoFilterTime = seconds; return this; }

    public Builder mediaFilterSize(long bytes) { option.mediaFilterSize = bytes; return this; }

    public Builder screening(boolean screening) { option.screening = screening; return this; }

    public void start(Activity activity, int mode, int requestCode) {
      activity.startActivityForResult(intent(activity, mode), requestCode);
    }

    public void start(Fragment fragment, int mode, int requestCode) {
      // requireContext throws when the fragment is not attached to a context.
      fragment.startActivityForResult(intent(fragment.requireContext(), mode), requestCode);
    }

    private Intent intent(Context context, int mode) {
      // The mode is written into the builder's one option object, so a builder started twice sends
      // the mode of the latest call.
      option.mode = mode;
      return new Intent().setClassName(context, PICKER_ACTIVITY)
          .putExtra(EXTRA_OPTION, option)
          .putParcelableArrayListExtra(EXTRA_PICKED, pickedMediaList);
    }
  }
}
