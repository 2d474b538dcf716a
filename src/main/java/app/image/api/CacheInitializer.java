package app.image.api;

import android.content.Context;

/**
 * Sets up the image cache and pipeline once, before the first image view is created.
 */
public interface CacheInitializer {
    void initialize(Context context);
}
