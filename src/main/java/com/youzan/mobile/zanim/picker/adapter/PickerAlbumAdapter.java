/*
 * Keeps a copy of the folder list and shows each folder as one padded TextView. Tapping a row
 * clears isChecked on every folder, marks that one, redraws all rows so the selection highlight
 * follows, and passes the folder's name and its own image list to the listener.
 */
package com.youzan.mobile.zanim.picker.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.youzan.mobile.zanim.picker.core.MediaEntity;
import com.youzan.mobile.zanim.picker.model.MediaFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The album list of the picker's folder window: name, media count and picked count of each album.
 */
public class PickerAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private final Context context;
  private final List<MediaFolder> folders = new ArrayList<>();
  private OnItemClickListener onItemClickListener;

  public interface OnItemClickListener {
    void onItemClick(String folderName, List<MediaEntity> images);
  }

  public PickerAlbumAdapter(Context context) {
    this.context = context;
  }

  /**
   * Copies the elements, so later changes to the caller's list do not show here until bound again.
   */
  public void bindFolder(List<MediaFolder> folders) {
    this.folders.clear();
    this.folders.addAll(folders);
    notifyDataSetChanged();
  }

  public List<MediaFolder> getFolders() {
    return folders;
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    this.onItemClickListener = listener;
  }

  @Override
  public int getItemCount() {
    return folders.size();
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // onBindViewHolder casts itemView to TextView, which holds because every holder is built here.
    TextView view = new TextView(context);
    // 16 dp to pixels, truncated: at density 2.75 that is 44 px.
    int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
    view.setPadding(padding, padding, padding, padding);
    view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    return new RecyclerView.ViewHolder(view) {
    };
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    final MediaFolder folder = folders.get(position);
    // Example: a folder named Camera with 12 items and 3 picked reads "Camera (12) · 3"; with none
    // picked the suffix is left off.
    String text = folder.name + " (" + folder.images.size() + ")";
    if (folder.checkedNum > 0) {
      text += " · " + folder.checkedNum;
    }
    ((TextView) holder.itemView).setText(text);
    holder.itemView.setSelected(folder.isChecked);
    holder.itemView.setOnClickListener(v -> {
      for (MediaFolder each : folders) {
        each.isChecked = false;
      }
      folder.isChecked = true;
      notifyDataSetChanged();
      if (onItemClickListener != null) {
        onItemClickListener.onItemClick(folder.name, folder.images);
      }
    });
  }
}
