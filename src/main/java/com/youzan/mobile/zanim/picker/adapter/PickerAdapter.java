/*
 * The grid maps adapter positions onto allMediaList, shifted by one when the camera tile occupies
 * position 0. Picks live in pickMediaList in tap order, matched to grid items by localPath;
 * toggling a tile adds or removes it, renumbers the picks from 1, refreshes the whole grid and
 * reports the new list to the listener. Tapping a tile's body either toggles it or, when preview
 * is enabled and a listener is set, hands the tile to the listener instead.
 */
package com.youzan.mobile.zanim.picker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.youzan.mobile.zanim.R;
import com.youzan.mobile.zanim.picker.PictureMedia;
import com.youzan.mobile.zanim.picker.core.MediaEntity;
import com.youzan.mobile.zanim.picker.core.MediaOption;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker grid: a camera tile first when the option enables it, then the media, each with a
 * check that shows its pick number.
 */
public class PickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private static final int TYPE_CAMERA = 1;
  private static final int TYPE_MEDIA = 2;

  private final Context context;
  private final MediaOption option;
  private final List<MediaEntity> allMediaList = new ArrayList<>();
  private final List<MediaEntity> pickMediaList = new ArrayList<>();
  /**
   * True once the pick count reaches the option's maximum; while true, toggle refuses new picks
   * but still allows removals.
   */
  private boolean exceedMax;
  private OnPickChangedListener onPickChangedListener;

  public interface OnPickChangedListener {
    void onChange(List<MediaEntity> selectImages);

    void onTakePhoto();

    void onPictureClick(MediaEntity media, int position);
  }

  public PickerAdapter(Context context, MediaOption option) {
    this.context = context;
    this.option = option;
  }

  public void setOnPickChangedListener(OnPickChangedListener listener) {
    this.onPickChangedListener = listener;
  }

  public void setAllMediaList(List<MediaEntity> medias) {
    allMediaList.clear();
    allMediaList.addAll(medias);
    notifyDataSetChanged();
  }

  public void setPickMediaList(List<MediaEntity> medias) {
    // Copying first keeps the contents when the argument is pickMediaList itself, which clear
    // would otherwise empty.
    List<MediaEntity> copy = new ArrayList<>(medias);
    pickMediaList.clear();
    pickMediaList.addAll(copy);
    renumber();
    if (onPickChangedListener != null) {
      onPickChangedListener.onChange(pickMediaList);
    }
  }

  public void setExceedMax(boolean exceedMax) {
    this.exceedMax = exceedMax;
  }

  public List<MediaEntity> getPickMediaList() {
    return pickMediaList;
  }

  public List<MediaEntity> getAllMediaList() {
    return allMediaList;
  }

  private boolean showCamera() {
    return option.enableCamera;
  }

  @Override
  public int getItemViewType(int position) {
    return showCamera() && position == 0 ? TYPE_CAMERA : TYPE_MEDIA;
  }

  @Override
  public int getItemCount() {
    return allMediaList.size() + (showCamera() ? 1 : 0);
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    int layout = viewType == TYPE_CAMERA ? R.layout.zanim_item_add_ematicon : R.layout.zanim_item_grid_media;
    View view = LayoutInflater.from(context).inflate(layout, parent, false);
    return new RecyclerView.ViewHolder(view) {
    };
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    if (getItemViewType(position) == TYPE_CAMERA) {
      holder.itemView.setOnClickListener(v -> {
        if (onPickChangedListener != null) {
          onPickChangedListener.onTakePhoto();
        }
      });
      return;
    }
    // With the camera tile shown, adapter position 3 is allMediaList index 2.
    final int index = showCamera() ? position - 1 : position;
    final MediaEntity media = allMediaList.get(index);
    // Records the holder's adapter position on the entity, camera offset included.
    media.position = holder.getAdapterPosition();
    ImageView picture = holder.itemView.findViewById(R.id.iv_picture);
    TextView check = holder.itemView.findViewById(R.id.tv_check);
    if (PictureMedia.config().getImageLoader() != null) {
      PictureMedia.config().getImageLoader().loadImage(context, picture, media.localPath, option.thumbnailWidth);
    }
    // A picked entry's number is its 1-based place in pick order, shown on the check.
    MediaEntity picked = findPicked(media);
    check.setSelected(picked != null);
    check.setText(picked != null ? String.valueOf(picked.number) : "");
    holder.itemView.findViewById(R.id.ll_check).setOnClickListener(v -> toggle(media));
    holder.itemView.setOnClickListener(v -> {
      // The listener receives the allMediaList index, not the adapter position.
      if (option.enablePreview && onPickChangedListener != null) {
        onPickChangedListener.onPictureClick(media, index);
      } else {
        toggle(media);
      }
    });
  }

  /**
   * Matches on localPath equality, so a different entity with the same path counts as picked;
   * picks with a null path never match.
   */
  private MediaEntity findPicked(MediaEntity media) {
    for (MediaEntity picked : pickMediaList) {
      if (picked.localPath != null && picked.localPath.equals(media.localPath)) {
        return picked;
      }
    }
    return null;
  }

  private void toggle(MediaEntity media) {
    MediaEntity picked = findPicked(media);
    if (picked != null) {
      pickMediaList.remove(picked);
      media.isChecked = false;
    } else {
      if (exceedMax) {
        return;
      }
      media.isChecked = true;
      pickMediaList.add(media);
    }
    renumber();
    // With maxPickNumber 9, the ninth pick sets this true and removing any pick sets it false
    // again; a maximum of zero or less never limits.
    exceedMax = option.maxPickNumber > 0 && pickMediaList.size() >= option.maxPickNumber;
    notifyDataSetChanged();
    if (onPickChangedListener != null) {
      onPickChangedListener.onChange(pickMediaList);
    }
  }

  /**
   * Removing the second of three picks turns the third's number from 3 into 2.
   */
  private void renumber() {
    for (int i = 0; i < pickMediaList.size(); i++) {
      pickMediaList.get(i).number = i + 1;
    }
  }
}
