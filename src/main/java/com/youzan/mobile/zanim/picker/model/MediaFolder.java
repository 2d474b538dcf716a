package com.youzan.mobile.zanim.picker.model;

import com.youzan.mobile.zanim.picker.core.MediaEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One album of local media (a folder), with its media.
 */
public class MediaFolder {
  public String name;
  public String path;
  public String firstImagePath;
  public boolean isChecked;
  /** How many picked media lie in this folder. */
  public int checkedNum;
  public List<MediaEntity> images = new ArrayList<>();
}
