/*
 * Exercises the analytics path: an event handed to the dispatcher singleton reaches Analytics
 * through a registered tracker, is stored, and is found again with storedEvent by one of its
 * params. Upload tests point the uploadUrl system property at the local server and call pageEnd to
 * trigger the flush. A flush is expected to remove stored events only when the server accepts the
 * batch. The property and the server's refusal flag are process-wide, so the @After method resets
 * both after every test.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import analytics.core.TrackerDispatcher;
import analytics.sdk.ConfiguredTracker;
import analytics.tracking.Analytics;
import analytics.tracking.AnalyticsDatabase;

import android.content.Context;

import com.youzan.mobile.youzanke.AppTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/**
 * Events and cached context properties go from the dispatcher through the configured tracker into Analytics,
 * whose worker stores them and uploads them in batches when a page ends.
 */
public class AnalyticsDispatchTest extends AppTestBase {

    @After
    public void noUploadEndpoint() {
        System.clearProperty("youzanke.analytics.uploadUrl");
        LocalServer.get().misc.analyticsRefused = false;
    }

    @Test
    public void dispatchedEventIsStoredWithItsParams() {
        Context app = RuntimeEnvironment.getApplication();
        ConfiguredTracker tracker = new ConfiguredTracker(app, "app-key", "channel");
        TrackerDispatcher dispatcher = TrackerDispatcher.SingletonHolder.instance;
        // The tracker joins the shared singleton's list, so the finally block must remove it or
        // every later dispatch in other tests would reach it too.
        dispatcher.eventTrackers.add(tracker);
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("url", "https://h5.example/page");
            dispatcher.trackEvent(app, "open_push", "custom-label", params);

            // The lookup is by a param key and value, so the URL put into params must appear among
            // the stored event's fields.
            assertNotNull("event not stored", storedEvent("url", "https://h5.example/page"));
        } finally {
            dispatcher.eventTrackers.remove(tracker);
        }
    }

    @Test
    public void trackedEventsReachTheServerAsABatchWhenAPageEnds() {
        System.setProperty("youzanke.analytics.uploadUrl", LocalServer.get().url() + "/analytics/upload");
        // A nanoTime id makes the event unique, so events left by other tests can't satisfy or
        // spoil the lookups.
        String id = String.valueOf(System.nanoTime());
        track(id);

        // Ending a page is what triggers the batch upload; no explicit flush is called.
        TrackerDispatcher.SingletonHolder.instance.pageEnd(RuntimeEnvironment.getApplication(), "home");

        assertNull("still stored after the flush", storedEvent("id", id));
        // The recorded batches are searched as text for the id, whichever batch carried it.
        assertTrue("no batch held the event", LocalServer.get().misc.analyticsBatches.toString().contains(id));
    }

    @Test
    public void eventsARefusedUploadHeldStayStoredForTheNextFlush() {
        System.setProperty("youzanke.analytics.uploadUrl", LocalServer.get().url() + "/analytics/upload");
        // With the server refusing, the same pageEnd must leave the event in storage.
        LocalServer.get().misc.analyticsRefused = true;
        String id = String.valueOf(System.nanoTime());
        track(id);

        TrackerDispatcher.SingletonHolder.instance.pageEnd(RuntimeEnvironment.getApplication(), "home");

        assertNotNull("dropped after a refused upload", storedEvent("id", id));
    }

    @Test
    public void eventsAreStoredAfterAnUpgradeOfTheDatabase() {
        AnalyticsDatabase database = AnalyticsDatabase.Companion.getInstance(RuntimeEnvironment.getApplication());
        // Runs the 3 to 4 upgrade on the live database before tracking, so the store must still
        // accept events afterwards.
        database.onUpgrade(database.getWritableDatabase(), 3, 4);
        String id = String.valueOf(System.nanoTime());
        track(id);

        assertNotNull("not stored after the upgrade", storedEvent("id", id));
    }

    /** A custom event the way the app tracks one (the start registers the configured tracker). */
    private static void track(String id) {
        TrackerDispatcher.SingletonHolder.instance.trackEvent(RuntimeEnvironment.getApplication(), "share_click", "",
                Collections.singletonMap("id", id));
    }

    @Test
    public void cachedParamsAreReadBackUntilTheyExpire() {
        Analytics analytics = Analytics.getInstance(RuntimeEnvironment.getApplication());
        analytics.cacheParams(Collections.singletonMap("push_id", "42"), 1, TimeUnit.HOURS);
        // A negative lifetime makes this entry expired the moment it is cached, so only push_id
        // should be read back.
        analytics.cacheParams(Collections.singletonMap("old_id", "7"), -1, TimeUnit.SECONDS);

        Map<String, lornetia.cache.CacheEntry> props = analytics.propertyStore.getPropertyValue();
        assertEquals("42", props.get("push_id").getValue());
        // The test expects getPropertyValue to leave expired entries out entirely, not just mark
        // them.
        assertFalse(props.containsKey("old_id"));
    }
}
