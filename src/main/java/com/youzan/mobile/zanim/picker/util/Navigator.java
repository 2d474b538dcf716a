/*
 * Stores the full media list in the ImagesObservable singleton, then opens the image viewer on
 * just their local paths, starting at the given position.
 */
package com.youzan.mobile.zanim.picker.util;

import android.app.Activity;

import com.youzan.mobile.zanim.frontend.view.imagepreview.ImageViewer;
import com.youzan.mobile.zanim.picker.bus.ImagesObservable;
import com.youzan.mobile.zanim.picker.core.MediaEntity;
import com.youzan.mobile.zanim.picker.core.MediaOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the picker's preview of the given media at a position, through the IM image viewer.
 */
public final class Navigator {
  private Navigator() {
  }

  public static void showPreviewView(Activity activity, MediaOption option, List<MediaEntity> medias,
      List<MediaEntity> picked, int position) {
    // A null or empty list opens nothing and leaves the stored preview list as it was.
    if (medias == null || medias.isEmpty()) {
      return;
    }
    ImagesObservable.getInstance().savePreviewMediaList(medias);
    List<String> paths = new ArrayList<>();
    for (MediaEntity media : medias) {
      paths.add(media.localPath);
    }
    new ImageViewer.Builder(activity, paths).setStartPosition(position).show();
  }
}
