package app.ad.splash;

import app.util.AppHelper;

import java.util.TimerTask;

/**
 * Runs on the Timer thread, so results reach the UI only through sendResult.
 */
public class CountdownTask extends TimerTask {

  public final SplashAdManager manager;

  public CountdownTask(SplashAdManager manager) {
    this.manager = manager;
  }

  @Override public void run() {
    String time = String.valueOf(manager.countdownMillis / 1000);
    AppHelper.logInfo("AdManager", "Timer is start, restTime = " + time);
    // The value is posted before the decrement, so 3000 yields "3", "2", "1", "0", then negatives
    // until cancelled.
    manager.sendResult(time, SplashAdManager.WHAT_COUNTDOWN);
    manager.countdownMillis -= 1000;
  }
}
