/*
 * Counts started-but-not-stopped activities to tell when the app moves between foreground and
 * background, and notifies each registered LifecycleListener on the transition. It must be
 * registered as the application's ActivityLifecycleCallbacks; only the started and stopped
 * callbacks do any work.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    public static ForegroundTracker instance;
    public List<LifecycleListener> listeners = new ArrayList<>();

    /**
     * Static, so shared by all instances. If activity B starts before A stops, the count goes 1,
     * 2, then 1, so no background event fires.
     */
    public static int activityCount;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    /**
     * 根据activity的生命周期来判断程序的前后台
     * @param activity activity
     */
    @Override
    public void onActivityStarted(Activity activity) {
        // Only the step from zero to one fires onEnterForeground, and it fires before the count is
        // raised.
        if (activityCount == 0) {
            // enter foreground
            for (LifecycleListener listener : listeners) {
                listener.onEnterForeground();
            }
        }
        activityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count at zero or above. A stop arriving at zero still reaches the
        // check below and notifies background again.
        if (activityCount > 0) {
            --activityCount;
        }
        if (activityCount == 0) {
            // enter background
            for (LifecycleListener listener : listeners) {
                listener.onEnterBackground();
            }
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
