/*
 * Saves an HTTP image download to a cache file and reports the outcome. On success
 * ImageSaveCallback gets a scaled bitmap and the file path; on a failed request, a failed write or
 * a missing file it gets the placeholder bitmap and a null path. The optional ShareCallbackAdapter
 * hears onSuccess or onFailure. A pic_cache_index counter in shared preferences rises with each
 * successful HTTP response.
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import app.ui.share.callback.ShareCallbackAdapter;
import com.youzan.spiderman.utils.IOUtils;
import app.util.AppHelper;

public final class ImageDownloadCallback implements Callback {
  public final String url;
  public final Activity activity;
  public final ImageSaveCallback callback;
  public final ShareCallbackAdapter listener;
  public final int sizeType;
  public final int width;
  public final int height;
  public final int placeholderRes;

  public ImageDownloadCallback(String url, Activity activity, int sizeType, int width, int height, int placeholderRes,
                               ImageSaveCallback callback, ShareCallbackAdapter listener) {
    this.url = url;
    this.activity = activity;
    this.sizeType = sizeType;
    this.width = width;
    this.height = height;
    this.placeholderRes = placeholderRes;
    this.callback = callback;
    this.listener = listener;
  }

  @Override
  public void onFailure(Call call, IOException e) {
    // callback is used without a null check, so it must be supplied; the placeholder bitmap is
    // decoded from placeholderRes.
    callback.onImageSaved(BitmapFactory.decodeResource(activity.getResources(), placeholderRes), null);
    if (listener != null) {
      listener.onFailure();
    }
  }

  @Override
  public void onResponse(Call call, Response response) throws IOException {
    if (!response.isSuccessful()) {
      // The response is closed before taking the failure path, so a non-2xx status such as 404
      // leaves no open body.
      response.close();
      onFailure(call, new IOException("HTTP " + response.code()));
      return;
    }
    File file = null;
    String url1 = url;
    BufferedSource source = response.body().source();
    BufferedSink sink = null;
    // With an empty url nothing is written and file stays null, so the placeholder branch below
    // runs, yet the counter still rises and the listener still gets onSuccess.
    if (!TextUtils.isEmpty(url1)) {
      // 判断文件目录是否存在
      String directoryPath = IoUtils.cacheDirectoryPath(url1);
      File dir = new File(directoryPath);
      if (!dir.exists()) {
        // noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
      }

      // 输出文件
      int pos = url1.lastIndexOf(File.separator);
      if (pos >= 0) {
        pos++;
        url1 = url1.substring(pos, url1.length());
      }
      file = new File(dir, url1);

      try {
        sink = Okio.buffer(Okio.sink(file));
        sink.writeAll(source);
      } catch (FileNotFoundException e) {
        // If the file cannot be opened, file.exists() is false below and the placeholder is used.
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
        // a partly written image is no saved image
        // noinspection ResultOfMethodCallIgnored
        file.delete();
      } finally {
        IOUtils.closeQuietly(sink);
      }
    }
    Bitmap bitmap = null;
    if (file != null && file.exists()) {
      // The bitmap comes from AppHelper.loadScaledBitmap using the url and size settings; it is
      // not decoded from the saved file here.
      bitmap = AppHelper.loadScaledBitmap(activity, sizeType, url, width, height, placeholderRes);
      callback.onImageSaved(bitmap, file.getPath());
    } else {
      callback.onImageSaved(BitmapFactory.decodeResource(activity.getResources(), placeholderRes), null);
    }
    SharedPreferences sp = activity.getSharedPreferences("ovulaSharePreferences", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putInt("pic_cache_index", sp.getInt("pic_cache_index", 0) + 1);
    editor.apply();
    if (listener != null) {
      listener.onSuccess();
    }
    response.body().close();
  }

}
