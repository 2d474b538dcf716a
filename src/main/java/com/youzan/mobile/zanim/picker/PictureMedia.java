package com.youzan.mobile.zanim.picker;

import android.content.Intent;

import com.youzan.mobile.zanim.picker.core.MediaEntity;
import com.youzan.mobile.zanim.picker.core.MediaOption;
import com.youzan.mobile.zanim.picker.core.listener.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the media picker: with() builds and starts a pick, result() reads what was picked,
 * config() holds the image loader the grid uses.
 */
public final class PictureMedia {
  public static final String EXTRA_RESULT = "zanim_picker_result";

  private static final PictureMedia CONFIG = new PictureMedia();

  private ImageLoader imageLoader;

  private PictureMedia() {
  }

  public static PictureMedia config() {
    return CONFIG;
  }

  public PictureMedia imageLoader(ImageLoader imageLoader) {
    this.imageLoader = imageLoader;
    return this;
  }

  public ImageLoader getImageLoader() {
    return imageLoader;
  }

  public static MediaOption.Builder with() {
    return new MediaOption.Builder();
  }

  /**
   * The media the picker returned, or an empty list.
   */
  public static List<MediaEntity> result(Intent data) {
    if (data == null) {
      return new ArrayList<>();
    }
    ArrayList<MediaEntity> picked = data.getParcelableArrayListExtra(EXTRA_RESULT);
    return picked == null ? new ArrayList<MediaEntity>() : picked;
  }
}
