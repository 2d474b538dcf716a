package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import analytics.core.TrackerDispatcher;
import analytics.sdk.ConfiguredTracker;
import analytics.tracking.Analytics;
import analytics.tracking.Event;

import android.content.Context;

import com.youzan.mobile.youzanke.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** J32: events and cached context properties go from the dispatcher through the configured tracker into Analytics. */
public class AnalyticsDispatchTest extends AppTestBase {

    @Test
    public void dispatchedEventIsQueuedWithItsLabelAndParams() {
        Context app = RuntimeEnvironment.getApplication();
        ConfiguredTracker tracker = new ConfiguredTracker(app, "app-key", "channel");
        TrackerDispatcher dispatcher = TrackerDispatcher.SingletonHolder.instance;
        dispatcher.eventTrackers.add(tracker);
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("url", "https://h5.example/page");
            dispatcher.trackEvent(app, "open_push", "custom-label", params);

            Event last = null;
            for (Event event : Analytics.getInstance(app).queue) {
                if ("open_push".equals(event.getEventId())) {
                    last = event;
                }
            }
            assertTrue("event not queued", last != null);
            assertEquals("custom-label", last.getEventLabel());
            assertEquals("https://h5.example/page", last.getEventParams().get("url"));
        } finally {
            dispatcher.eventTrackers.remove(tracker);
        }
    }

    @Test
    public void cachedParamsAreReadBackUntilTheyExpire() {
        Analytics analytics = Analytics.getInstance(RuntimeEnvironment.getApplication());
        analytics.cacheParams(Collections.singletonMap("push_id", "42"), 1, TimeUnit.HOURS);
        analytics.cacheParams(Collections.singletonMap("old_id", "7"), -1, TimeUnit.SECONDS);

        Map<String, lornetia.cache.CacheEntry> props = analytics.propertyStore.getPropertyValue();
        assertEquals("42", props.get("push_id").getValue());
        assertFalse(props.containsKey("old_id"));
    }
}
