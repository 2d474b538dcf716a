/*
 * Forwards each decoded ad bitmap to the manager's main-looper handler as a WHAT_AD_IMAGE message
 * for display; a failed decode is only logged.
 */
package app.ad.splash;

import app.matcher.listener.ScanListener;
import app.util.AppHelper;

import android.graphics.Bitmap;

public class AdImageCallback implements ScanListener {

  public final SplashAdManager manager;

  public AdImageCallback(SplashAdManager manager) {
    this.manager = manager;
  }

  @Override public void onImageLoaded(Bitmap bitmap) {
    manager.sendResult(bitmap, SplashAdManager.WHAT_AD_IMAGE);
  }

  @Override public void onImageError() {
    AppHelper.logInfo("AdManager", "parse ad image error!");
  }
}
