package com.youzan.mobile.zanim.picker.core.listener;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads a picked media thumbnail into the picker grid; set with PictureMedia.config().imageLoader().
 */
public interface ImageLoader {
  void loadImage(Context context, ImageView imageView, String imagePath, int reqWidth);
}
