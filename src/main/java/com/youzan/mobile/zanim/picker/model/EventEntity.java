package com.youzan.mobile.zanim.picker.model;

import com.youzan.mobile.zanim.picker.core.MediaEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker bus event: what (2771 done, 2774 selection changed), the media, a position.
 */
public class EventEntity {
  public int what;
  public List<MediaEntity> mediaEntities = new ArrayList<>();
  public int position;

  public EventEntity(int what, List<MediaEntity> mediaEntities, int position) {
    this.what = what;
    this.mediaEntities = mediaEntities;
    this.position = position;
  }
}
