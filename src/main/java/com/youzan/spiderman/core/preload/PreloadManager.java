package com.youzan.spiderman.core.preload;

import android.content.Context;

/**
 * Holds the application context for preloading cache packages.
 */
public class PreloadManager {
    public static PreloadManager instance;

    public Context context;

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
