/*
 * A single shared instance holds the list: save replaces its contents with a copy of the
 * argument's elements, read hands back a fresh copy, and clear empties it, so no caller holds the
 * stored list itself.
 */
package com.youzan.mobile.zanim.picker.bus;

import com.youzan.mobile.zanim.picker.core.MediaEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the media list the preview screen shows.
 */
public final class ImagesObservable {
  private static final ImagesObservable INSTANCE = new ImagesObservable();

  private final List<MediaEntity> previewMediaList = new ArrayList<>();

  public static ImagesObservable getInstance() {
    return INSTANCE;
  }

  public void savePreviewMediaList(List<MediaEntity> list) {
    previewMediaList.clear();
    previewMediaList.addAll(list);
  }

  public List<MediaEntity> readPreviewMediaList() {
    return new ArrayList<>(previewMediaList);
  }

  public void clearCachedData() {
    previewMediaList.clear();
  }
}
