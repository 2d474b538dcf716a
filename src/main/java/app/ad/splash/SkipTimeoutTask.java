/*
 * Runs once the countdown time has passed: unless the user already skipped, it stops the countdown
 * Timer and sends the dismiss message to the manager's handler.
 */
package app.ad.splash;

public class SkipTimeoutTask implements Runnable {

  public final SplashAdManager manager;

  public SkipTimeoutTask(SplashAdManager manager) {
    this.manager = manager;
  }

  @Override public void run() {
    if (!manager.skipped) {
      if (manager.countdownTimer != null) {
        manager.countdownTimer.cancel();
        manager.countdownTimer = null;
      }
      manager.handler.sendEmptyMessage(SplashAdManager.WHAT_SKIP_TIMEOUT);
    }
  }
}
