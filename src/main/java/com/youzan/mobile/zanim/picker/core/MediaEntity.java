/*
 * Holds one media item as plain public fields, built through a small builder that sets only path,
 * kind and MIME type, and carried between screens as a Parcelable. The parcel constructor reads
 * fields in exactly the order writeToParcel writes them, so adding or moving a field means
 * changing both together. isChecked travels as a single byte.
 */
package com.youzan.mobile.zanim.picker.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One local image, video or audio file of the picker.
 */
public class MediaEntity implements Parcelable {
  public long id;
  public String localPath;
  public String mimeType = "";
  public int fileType;
  /** Duration in milliseconds. */
  public long duration;
  /** Size in bytes. */
  public long size;
  public boolean isChecked;
  /** 1-based pick number. */
  public int number;
  /** Adapter position. */
  public int position;

  public MediaEntity() {
  }

  protected MediaEntity(Parcel in) {
    id = in.readLong();
    localPath = in.readString();
    mimeType = in.readString();
    fileType = in.readInt();
    duration = in.readLong();
    size = in.readLong();
    // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes.
    isChecked = in.readByte() != 0;
    number = in.readInt();
    position = in.readInt();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(id);
    dest.writeString(localPath);
    dest.writeString(mimeType);
    dest.writeInt(fileType);
    dest.writeLong(duration);
    dest.writeLong(size);
    dest.writeByte((byte) (isChecked ? 1 : 0));
    dest.writeInt(number);
    dest.writeInt(position);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<MediaEntity> CREATOR = new Creator<MediaEntity>() {
    @Override
    public MediaEntity createFromParcel(Parcel in) {
      return new MediaEntity(in);
    }

    @Override
    public MediaEntity[] newArray(int size) {
      return new MediaEntity[size];
    }
  };

  public static Builder newBuilder() {
    return new Builder();
  }

  public static final class Builder {
    private final MediaEntity entity = new MediaEntity();

    public Builder localPath(String localPath) {
      entity.localPath = localPath;
      return this;
    }

    public Builder fileType(int fileType) {
      entity.fileType = fileType;
      return this;
    }

    public Builder mimeType(String mimeType) {
      entity.mimeType = mimeType;
      return this;
    }

    /**
     * Returns the same instance the builder keeps editing, so calling a setter after build still
     * changes the entity already handed out.
     */
    public MediaEntity build() {
      return entity;
    }
  }
}
