package app.lifecycle;

/**
 * ForegroundTracker calls these when its started-activity count leaves or reaches zero.
 */
public interface LifecycleListener {
    void onEnterForeground();
    void onEnterBackground();
}
