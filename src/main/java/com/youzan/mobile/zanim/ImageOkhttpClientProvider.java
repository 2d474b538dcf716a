/*
 * Supplies one lazily built OkHttpClient for image downloads. It derives that client from
 * AppHelper's client, adding a picasso-cache disk cache and an interceptor, and it also sizes disk
 * caches for FactoryImpl's own client.
 */
package com.youzan.mobile.zanim;

import app.util.AppHelper;

import android.content.Context;
import android.os.StatFs;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Provide a shared OkHttpClient with a disk cache for image loading.
 *
 */

public class ImageOkhttpClientProvider {

  public static OkHttpClient sharedOkhttpClient;

  public static long calculateDiskCacheSize(File dir) {
    long size = 5 * 1024 * 1024; // Default minimum size to 5MB
    try {
      StatFs stats = new StatFs(dir.getAbsolutePath());
      // The size is one fiftieth of the volume's total bytes, then clamped. A 1 GiB volume gives
      // about 21.5 MB and is kept, while 64 GiB gives about 1.37 GB and is cut to 50 MB. If StatFs
      // throws, the 5 MB default stays.
      size = stats.getBlockCountLong() * stats.getBlockSizeLong() / 50;
    } catch (IllegalArgumentException ignored) {
    }
    // Bound inside min/max size for disk cache.
    return Math.max(Math.min(size, 50 * 1024 * 1024), 5 * 1024 * 1024);
  }

  public static File createDefaultCacheDir(Context context) {
    File cache = new File(context.getApplicationContext().getCacheDir(), "picasso-cache");
    if (!cache.exists()) {
      //noinspection ResultOfMethodCallIgnored
      cache.mkdirs();
    }
    return cache;
  }

  public static OkHttpClient provideOkhttpClient(Context context) {
    // The client is built only on the first call, and later calls return it whatever context they
    // pass.
    if (sharedOkhttpClient==null){
      File cacheDir = createDefaultCacheDir(context);
      long maxSize = calculateDiskCacheSize(cacheDir);
      sharedOkhttpClient = AppHelper.getHttpClient().newBuilder().cache(new Cache(cacheDir,maxSize)).addInterceptor(new CDNImageNotFoundRetryInterceptor()).build();
    }
    return sharedOkhttpClient;
  }
}
