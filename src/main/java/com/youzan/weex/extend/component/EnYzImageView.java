/*
 * Extends the image view so the Weex image component can ask for the natural size of the picture:
 * setNaturalSize stores width and height, and the Measurable getters return them.
 */
package com.youzan.weex.extend.component;

import android.content.Context;

import com.taobao.weex.ui.component.WXImage;
import com.youzan.yzimg.YzImgView;

/**
 * Image view that supports {@link WXImage.Measurable}.
 *
 */
public class EnYzImageView extends YzImgView implements WXImage.Measurable {

  /**
   * Both stay 0 until setNaturalSize is called.
   */
  public int naturalWidth;
  public int naturalHeight;

  public EnYzImageView(Context context) {
    super(context);
  }


  public void setNaturalSize(int width, int height) {
    naturalWidth = width;
    naturalHeight = height;
  }

  @Override
  public int getNaturalHeight() {
    return naturalHeight;
  }

  @Override
  public int getNaturalWidth() {
    return naturalWidth;
  }

}
