package com.youzan.spiderman.core.preload;

import android.content.Context;

/**
 * Plain stand-in for the offline cache's preload, missing in the first commit: it keeps the application
 * context and preloads nothing (nothing names the packages or asks the cache for a page).
 */
public class PreloadManager {
    public static PreloadManager instance;

    public Context context;

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
