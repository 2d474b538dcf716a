/*
 * Callback pair for an image load: the bitmap on success, or a bare error signal.
 */
package app.matcher.listener;

import android.graphics.Bitmap;

public interface ScanListener {

    void onImageLoaded(Bitmap bitmap);

    void onImageError();
}
