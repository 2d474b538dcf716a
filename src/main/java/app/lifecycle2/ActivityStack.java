/*
 * Tracks live activities through the application lifecycle callbacks. Each created activity is
 * pushed once and removed when it is destroyed. finishAll closes every tracked activity with the
 * shared exit animation. The list becomes null when it empties and is rebuilt on the next push, so
 * each method checks for null first.
 */
package app.lifecycle2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;
import java.util.List;

//Activity栈管理
public class ActivityStack implements Application.ActivityLifecycleCallbacks {
    /*存活Activity*/
    public List<Activity> activities = new LinkedList<>();
    /**
     * 退出动画
     */
    public static int exitAnimation;

    /**
     * Activity入栈
     *
     * @param activity activity
     */
    public void push(Activity activity) {
        if (activities == null) {
            activities = new LinkedList<>();
        }
        // The contains check keeps an activity from being listed twice when push runs again for
        // it.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * Activity出栈
     *
     * @param activity activity
     */
    public void remove(Activity activity) {
        if (activities == null) {
            return;
        }
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
        // The empty list is set to null here, which is why push and finishAll have to handle null.
        if (activities.size() == 0) {
            activities = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        push(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        remove(activity);
    }

    /**
     * 关闭所有Activity
     */
    public void finishAll() {
        if (activities == null) {
            return;
        }
        // finish only asks each activity to close. Their entries leave the list later through
        // onActivityDestroyed, so the list does not change during this loop.
        for (Activity act : activities) {
            if (act != null) {
                act.finish();
                // An enter animation of 0 means none. exitAnimation stays 0, which is also no
                // animation, unless something assigns it.
                act.overridePendingTransition(0, exitAnimation);
            }
        }
    }


    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }
}
