/*
 * Wraps a vertical RecyclerView of albums in a full-width popup that takes focus and closes on an
 * outside touch. Albums and the click listener are handed straight to the adapter, and
 * notifyDataCheckedStatus recomputes each album's picked count from the picked list before
 * redrawing.
 */
package com.youzan.mobile.zanim.picker.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.youzan.mobile.zanim.picker.adapter.PickerAlbumAdapter;
import com.youzan.mobile.zanim.picker.core.MediaEntity;
import com.youzan.mobile.zanim.picker.model.MediaFolder;

import java.util.List;

/**
 * The album chooser that drops down from the picker title.
 */
public class FolderPopWindow extends PopupWindow {
  private final PickerAlbumAdapter adapter;
  private final int fileType;
  private TextView titleView;

  public FolderPopWindow(Context context, int fileType) {
    super(context);
    this.fileType = fileType;
    RecyclerView recyclerView = new RecyclerView(context);
    recyclerView.setLayoutManager(new LinearLayoutManager(context));
    recyclerView.setBackgroundColor(Color.WHITE);
    adapter = new PickerAlbumAdapter(context);
    recyclerView.setAdapter(adapter);
    setContentView(recyclerView);
    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    // Focusable and outside touchable with a background drawable set let an outside touch or the
    // back key dismiss the popup; the transparent drawable leaves the list's white background
    // visible.
    setFocusable(true);
    setOutsideTouchable(true);
    setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  }

  public void bindFolder(List<MediaFolder> folders) {
    adapter.bindFolder(folders);
  }

  public void setPictureTitleView(TextView titleView) {
    this.titleView = titleView;
  }

  public void setOnItemClickListener(PickerAlbumAdapter.OnItemClickListener listener) {
    adapter.setOnItemClickListener(listener);
  }

  /**
   * Counts, per album, how many of its media are picked.
   */
  public void notifyDataCheckedStatus(List<MediaEntity> picked) {
    // Matches by localPath, so picked entities need not be the same objects as the album's. Cost
    // is albums × media × picked comparisons, and a media matched by two picked entries with equal
    // paths counts twice.
    for (MediaFolder folder : adapter.getFolders()) {
      int count = 0;
      for (MediaEntity media : folder.images) {
        for (MediaEntity each : picked) {
          if (each.localPath != null && each.localPath.equals(media.localPath)) {
            count++;
          }
        }
      }
      folder.checkedNum = count;
    }
    adapter.notifyDataSetChanged();
  }
}
