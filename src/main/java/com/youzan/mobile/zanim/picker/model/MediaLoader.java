/*
 * Queries MediaStore's external files table on a new thread, filters the rows by the picker's
 * settings, and posts the album list to the main looper. query() walks rows newest first, skips
 * unusable or filtered ones, and adds each kept entity both to the all-media album and to an album
 * keyed by its parent folder. The same MediaEntity object sits in both lists, so a change made
 * through one album shows in the other. An empty result means nothing was kept or the query failed
 * before any row.
 */
package com.youzan.mobile.zanim.picker.model;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.youzan.mobile.zanim.R;
import com.youzan.mobile.zanim.picker.core.MediaEntity;
import com.youzan.mobile.zanim.picker.core.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's media from MediaStore on a worker thread and hands back the albums on the main
 * thread: first the album of everything, then one per folder.
 */
public class MediaLoader {
  private static final Uri FILES_URI = MediaStore.Files.getContentUri("external");
  /**
   * Column order here does not matter, since every read looks up its index by name.
   */
  private static final String[] PROJECTION = {
      MediaStore.Files.FileColumns._ID,
      MediaStore.MediaColumns.DATA,
      MediaStore.MediaColumns.MIME_TYPE,
      MediaStore.MediaColumns.SIZE,
      "duration",
      MediaStore.Files.FileColumns.MEDIA_TYPE
  };

  private final Activity activity;
  private final int fileType;
  private final boolean isGif;
  private final boolean screening;
  private final int videoFilterTime;
  private final long mediaFilterSize;

  public interface LocalMediaLoadListener {
    void loadComplete(List<MediaFolder> folders);
  }

  public MediaLoader(Activity activity, int fileType, boolean isGif, boolean screening, int videoFilterTime,
      long mediaFilterSize) {
    this.activity = activity;
    this.fileType = fileType;
    this.isGif = isGif;
    this.screening = screening;
    this.videoFilterTime = videoFilterTime;
    this.mediaFilterSize = mediaFilterSize;
  }

  public void loadAllMedia(final LocalMediaLoadListener listener) {
    // Created on the calling thread but bound to the main looper, so the listener runs on the main
    // thread whichever thread calls loadAllMedia.
    final Handler main = new Handler(Looper.getMainLooper());
    new Thread(new Runnable() {
      @Override
      public void run() {
        final List<MediaFolder> folders = query();
        main.post(new Runnable() {
          @Override
          public void run() {
            listener.loadComplete(folders);
          }
        });
      }
    }, "zanim-media-loader").start();
  }

  private List<MediaFolder> query() {
    List<MediaFolder> result = new ArrayList<>();
    // LinkedHashMap keeps folders in the order their first, newest file was met, so the albums
    // after the all-media one follow recency.
    Map<String, MediaFolder> folders = new LinkedHashMap<>();
    MediaFolder all = new MediaFolder();
    all.name = activity.getString(fileType == MimeType.ofAudio() ? R.string.zanim_all_audio : R.string.zanim_camera_roll);
    Cursor cursor = null;
    try {
      cursor = activity.getContentResolver().query(FILES_URI, PROJECTION, selection(), null,
          MediaStore.MediaColumns.DATE_ADDED + " DESC");
      while (cursor != null && cursor.moveToNext()) {
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
        String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
        long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
        long duration = cursor.getLong(cursor.getColumnIndexOrThrow("duration"));
        if (path == null || mimeType == null) {
          continue;
        }
        if (!isGif && mimeType.equals("image/gif")) {
          continue;
        }
        // Zero turns the size filter off; with a limit of 1000000 bytes, a 1200000-byte file is
        // skipped.
        if (mediaFilterSize > 0 && size > mediaFilterSize) {
          continue;
        }
        // The limit is in seconds and duration in milliseconds: with videoFilterTime 15, a 15000
        // ms clip stays and a 15001 ms clip is skipped. The 1000L keeps the product in long.
        if (MimeType.isVideo(mimeType) && videoFilterTime > 0 && duration > videoFilterTime * 1000L) {
          continue;
        }
        MediaEntity media = MediaEntity.newBuilder()
            .localPath(path)
            .fileType(MimeType.getFileType(mimeType))
            .mimeType(mimeType)
            .build();
        media.id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
        media.size = size;
        media.duration = duration;
        all.images.add(media);
        File parent = new File(path).getParentFile();
        String folderPath = parent == null ? "" : parent.getAbsolutePath();
        MediaFolder folder = folders.get(folderPath);
        if (folder == null) {
          folder = new MediaFolder();
          folder.path = folderPath;
          folder.name = parent == null ? "" : parent.getName();
          // Rows arrive newest first, so each folder's cover is its newest kept file.
          folder.firstImagePath = path;
          folders.put(folderPath, folder);
        }
        folder.images.add(media);
      }
    } catch (RuntimeException e) {
      // No media provider or no permission: the picker shows its empty text.
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    // Also reached after a caught failure, so rows read before it are still returned; with no kept
    // rows, not even the all-media album is added.
    if (!all.images.isEmpty()) {
      all.firstImagePath = all.images.get(0).localPath;
      result.add(all);
      result.addAll(folders.values());
    }
    return result;
  }

  private String selection() {
    String type = MediaStore.Files.FileColumns.MEDIA_TYPE + "=";
    if (fileType == MimeType.ofImage()) {
      return type + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
    }
    if (fileType == MimeType.ofVideo()) {
      return type + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
    }
    if (fileType == MimeType.ofAudio()) {
      return type + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
    }
    // Any other fileType, ofAll included, selects images and videos but not audio.
    return "(" + type + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " OR " + type
        + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")";
  }
}
