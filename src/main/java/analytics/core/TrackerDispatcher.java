/*
 * Fans each analytics call out to every registered backend: page and event calls go to the
 * EventTracker set, and account calls go to the AccountTracker set. Backends are registered by
 * adding them to the public sets, usually on the shared instance in SingletonHolder. A backend
 * implementing both interfaces must be added to both sets to receive every call.
 */
package analytics.core;

import android.content.Context;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 分发器，分发事件
 */

public class TrackerDispatcher implements EventTracker,AccountTracker {

    /**
     * A HashSet, so the same tracker added twice still receives each call once; the calling order
     * among trackers is unspecified.
     */
    public Set<EventTracker> eventTrackers = new HashSet<>();
    /**
     * Receives only reset and updateAccount.
     */
    public Set<AccountTracker> pageTrackers = new HashSet<>();

    /**
     * The JVM initializes this holder on first access to instance, giving one shared dispatcher
     * without explicit locking.
     */
    public static class SingletonHolder {
        public static final TrackerDispatcher instance = new TrackerDispatcher();
    }

    // 获取设备id
    public static String getDeviceIdString(Context context) {
        return DeviceIdentifier.getDeviceId(context).toString();
    }

    @Override
    public void pageStart(Context context, String pageName) {
        // With an empty set, every dispatch call does nothing.
        for (EventTracker tracker : eventTrackers) {
            tracker.pageStart(context, pageName);
        }
    }

    @Override
    public void pageEnd(Context context, String pageName) {
        for (EventTracker tracker : eventTrackers) {
            tracker.pageEnd(context, pageName);
        }
    }

    @Override
    public void trackEvent(Context context, String eventId, String label, Map<String, Object> eventParam) {
        for (EventTracker tracker : eventTrackers) {
            tracker.trackEvent(context, eventId, label, eventParam);
        }

    }

    @Override
    public void reset(Context context, String accountId) {
        for (AccountTracker tracker : pageTrackers) {
            tracker.reset(context, accountId);
        }

    }

    @Override
    public void updateAccount(Context context, String accountId) {
        for (AccountTracker tracker : pageTrackers) {
            tracker.updateAccount(context, accountId);
        }

    }

}
