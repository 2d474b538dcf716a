/*
 * Serves as the shared base of the picker screen: onCreate unpacks the option and the preselected
 * list from the intent into protected fields that subclasses read, and processMedia sends the
 * chosen list back with RESULT_OK and finishes. Subclasses must call super.onCreate before using
 * these fields, since they hold defaults until then.
 */
package com.youzan.mobile.zanim.picker.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.youzan.mobile.zanim.picker.PictureMedia;
import com.youzan.mobile.zanim.picker.core.MediaEntity;
import com.youzan.mobile.zanim.picker.core.MediaOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the picker screen: reads the MediaOption and preselected media the intent carries, and
 * returns the picked media to the caller (read back with PictureMedia.result).
 */
public class PrickerBaseActivity extends AppCompatActivity {
  protected Context mContext;
  protected MediaOption option;
  protected int themeColor;
  protected int spanCount;
  protected int fileType;
  protected boolean isGif;
  protected boolean screening;
  protected int videoFilterTime;
  protected long mediaFilterSize;
  protected boolean enableCamera;
  protected int maxSelectNum;
  protected int minSelectNum;
  /**
   * Starts empty and is replaced by the intent's list when one is present, so it is not null after
   * onCreate.
   */
  protected List<MediaEntity> mediaList = new ArrayList<>();
  protected Dialog loadingDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mContext = this;
    option = (MediaOption) getIntent().getSerializableExtra(MediaOption.EXTRA_OPTION);
    // A missing extra falls back to the option's defaults, such as a maximum of 9 picks and 4
    // columns.
    if (option == null) {
      option = new MediaOption();
    }
    List<MediaEntity> picked = getIntent().getParcelableArrayListExtra(MediaOption.EXTRA_PICKED);
    if (picked != null) {
      mediaList = picked;
    }
    themeColor = option.theme;
    spanCount = option.spanCount;
    fileType = option.fileType;
    isGif = option.isGif;
    screening = option.screening;
    videoFilterTime = option.videoFilterTime;
    mediaFilterSize = option.mediaFilterSize;
    enableCamera = option.enableCamera;
    maxSelectNum = option.maxPickNumber;
    minSelectNum = option.minPickNumber;
  }

  protected Drawable tintDrawable(int drawableRes, int color) {
    // mutate() gives this drawable its own state, so tinting it does not recolour other uses of
    // the same resource.
    Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(this, drawableRes)).mutate();
    DrawableCompat.setTint(drawable, color);
    return drawable;
  }

  protected void dismissLoadingDialog() {
    // Does nothing when no dialog was created or it is not showing.
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
  }

  protected void showToast(String message) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
  }

  /**
   * Returns the picked media to the caller and closes the picker.
   */
  protected void processMedia(List<MediaEntity> medias) {
    // Copied into a new ArrayList because the extra takes an ArrayList, whatever List type was
    // passed in.
    Intent data = new Intent().putParcelableArrayListExtra(PictureMedia.EXTRA_RESULT, new ArrayList<>(medias));
    setResult(Activity.RESULT_OK, data);
    finish();
  }
}
