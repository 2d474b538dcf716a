/*
 * Collects page, click, error and custom events through builders and passes each to a background
 * worker. One lazily created instance owns the preference store, the session account and the
 * worker, and every builder path ends in enqueue, which flattens the builder into one event with
 * one merged parameter map. Tracked events get the worker's batch value and a rising sequence
 * number and are queued; errors go to the crash queue and trigger a crash flush; sent events skip
 * the queue. Ending a page also requests a flush of the event queue.
 */
package analytics.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import lornetia.cache.CacheEntry;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The in-house analytics client: one per process. Page views, custom events, automatic clicks and
 * crashes are built into {@link analytics.tracking.Event}s and handed, in order, to the event worker
 * ({@link EventWorker}), which stores and uploads them: crashes and sent events at once, the others
 * when a page ends.
 */
public class Analytics {

    /**
     * Read on every enqueue: it sets the event's debug flag and, when true, logs each built event.
     */
    public static boolean debugLogEnabled = false;
    public static boolean fragmentTrackEnabled = true;
    public static boolean clickTrackEnabled = true;

    private static Analytics instance;

    public final Context context;
    public final Config config = new Config();
    public final Session session = new Session();
    public final UserInfo userInfo = new UserInfo();
    public final PreferencesStore propertyStore;
    public String channel;

    final EventWorker worker;

    private Analytics(final Context context) {
        this.context = context;
        // The task is run at once on the constructing thread, so the preferences are loaded before
        // the store is built and any later get() on it returns without waiting.
        FutureTask<SharedPreferences> prefs = new FutureTask<>(new Callable<SharedPreferences>() {
            @Override
            public SharedPreferences call() {
                return context.getSharedPreferences("zan_analytics", Context.MODE_PRIVATE);
            }
        });
        prefs.run();
        this.propertyStore = new PreferencesStore(prefs);
        this.worker = new EventWorker(context);
    }

    /**
     * Synchronized so concurrent first calls build one instance; the application context is kept
     * so the instance does not hold the caller's activity.
     */
    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics(context.getApplicationContext());
        }
        return instance;
    }

    public static Analytics with(Context context) {
        return getInstance(context);
    }

    public static Analytics get(Context context) {
        return getInstance(context);
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public PreferencesStore getRegistry() {
        return propertyStore;
    }

    public String getUuid() {
        return propertyStore.getDeviceId();
    }

    /**
     * Changes only the session; enqueue reads this account for each later event as its shop id.
     */
    public void updateAccount(String accountId) {
        session.setAccountId(accountId);
    }

    /**
     * newEvent sets the id and type from EnterPage; track queues the event rather than sending it.
     */
    public void pageStart(String pageName, String pageType, Map<String, ?> params, boolean isAuto) {
        EventBuilder builder = newEvent(EventType.EnterPage);
        builder.setScreenName(pageName);
        builder.pageType(pageType);
        builder.params(params);
        builder.isAuto = isAuto;
        builder.track();
    }

    /**
     * The leave event is tracked first, so it is handed to the worker before the flush action
     * runs.
     */
    public void pageEnd(String pageName, String pageType, Map<String, ?> params) {
        EventBuilder builder = newEvent(EventType.LeavePage);
        builder.setScreenName(pageName);
        builder.pageType(pageType);
        builder.params(params);
        builder.track();
        new FlushQueueAction(worker).invoke();
    }

    /** Keeps the params for the given time; they are handed to web pages as context. */
    public void cacheParams(Map<String, String> params, long duration, TimeUnit unit) {
        if (params == null) {
            return;
        }
        // All entries share one expiry; for example 30 MINUTES makes expiresAt now plus 1,800,000
        // ms.
        long expiresAt = System.currentTimeMillis() + unit.toMillis(duration);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            propertyStore.saveContextProperty(new CacheEntry(entry.getKey(), entry.getValue(), expiresAt));
        }
    }

    /**
     * The full stack trace becomes the "error" param; the Error type makes enqueue store it as a
     * crash and flush crashes.
     */
    public void reportException(Throwable e) {
        Map<String, Object> params = new HashMap<>();
        params.put("error", Log.getStackTraceString(e));
        newEvent(EventType.Error).params(params).track();
    }

    /**
     * The event id is the type's code and the builder's type its category, replacing the "custom"
     * default.
     */
    public EventBuilder newEvent(EventType type) {
        EventBuilder builder = new EventBuilder(this, type.getCode());
        builder.type(type.getCategory());
        return builder;
    }

    public EventBuilder newEventBuilder(String eventId) {
        return new EventBuilder(this, eventId);
    }

    public Event event(String eventId) {
        return new Event(this, eventId);
    }

    public Event createEvent(String eventId) {
        return new Event(this, eventId);
    }

    /**
     * Synchronized so that, across threads, sequence numbers are drawn and worker messages posted
     * in the same order as these calls.
     */
    synchronized void enqueue(EventBuilder builder, boolean now) {
        analytics.tracking.Event.EventBuilder b = new analytics.tracking.Event.EventBuilder(builder.eventId);
        b.setEventType(builder.eventType);
        // Missing desc, label, page type and account become empty strings, so null never reaches
        // these setters.
        b.setEventDesc(builder.data.desc != null ? builder.data.desc : "");
        b.setEventLabel(builder.label != null ? builder.label : "");
        b.setPageType(builder.pageType != null ? builder.pageType : "");
        b.setShopId(session.accountId != null ? session.accountId : "");
        b.setAuto(builder.isAuto);
        b.setDebug(debugLogEnabled);
        // Insertion order is screen_name, params, properties, extras, and later maps overwrite
        // equal keys: params {"a": 1} with extras {"a": "2"} gives "a" = "2", and a "screen_name"
        // key in params replaces the screen name.
        Map<String, Object> params = new LinkedHashMap<>();
        if (builder.screenName != null) {
            params.put("screen_name", builder.screenName);
        }
        if (builder.data.params != null) {
            params.putAll(builder.data.params);
        }
        if (builder.data.properties != null) {
            params.putAll(builder.data.properties);
        }
        if (builder.data.extras != null) {
            params.putAll(builder.data.extras);
        }
        b.setEventParams(params);
        analytics.tracking.Event event = b.build();
        // send() takes this path: the event goes to SendEventAction without sequence values set
        // here.
        if (now) {
            new SendEventAction(worker, event).invoke();
        } else {
            // The batch is the worker's creation time, the same for every event of this process;
            // the number rises by one per queued event, 0, 1, 2 and so on.
            event.setEventSequenceBatch(worker.getSequenceBatch());
            event.setEventSequenceNo(worker.getSequenceNo());
            // An event counts as a crash when its type equals the Error category, whichever
            // builder method set it; crashes are stored as crashes and flushed at once.
            boolean crash = EventType.Error.getCategory().equals(event.getEventType());
            worker.sendMessage(crash ? WorkerMessage.ENQUEUE_CRASH : WorkerMessage.ENQUEUE_EVENT, event);
            if (crash) {
                new FlushCrashAction(worker).invoke();
            }
        }
        if (debugLogEnabled) {
            Log.d("Analytics", event.toString());
        }
    }

    public static class Config {
        public String appId;

        public void setAppId(String appId) {
            this.appId = appId;
        }
    }

    public static class Session {
        public String accountId;

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        /**
         * After this, enqueue gives events an empty shop id until an account is set again.
         */
        public void clear() {
            accountId = null;
        }
    }

    public static class UserInfo {
        public String userId;

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /** What an event carries besides its id and type. */
    public static class Data {
        public String desc;
        public Map<String, ?> params;
        public Map<String, ?> properties;
        public Map<String, String> extras;
    }

    /**
     * Collects an event's fields; nothing is sent until track or send passes it to enqueue, which
     * reads the fields at that moment.
     */
    public static class EventBuilder {
        final Analytics analytics;
        public final String eventId;
        public String eventType = "custom";
        public String pageType;
        public String label;
        public String screenName;
        public boolean isAuto;
        public final Data data = new Data();
        /** The same data, under the names other callers use. */
        public final Data eventInfo = data;
        public final Data event = data;

        EventBuilder(Analytics analytics, String eventId) {
            this.analytics = analytics;
            this.eventId = eventId;
        }

        public EventBuilder eventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        public EventBuilder type(String eventType) {
            return eventType(eventType);
        }

        public EventBuilder pageType(String pageType) {
            this.pageType = pageType;
            return this;
        }

        public EventBuilder page(String pageType) {
            return pageType(pageType);
        }

        public EventBuilder desc(String desc) {
            data.desc = desc;
            return this;
        }

        public EventBuilder label(String label) {
            this.label = label;
            return this;
        }

        public EventBuilder params(Map<String, ?> params) {
            data.params = params;
            return this;
        }

        public EventBuilder bindEvent(Map<String, ?> params) {
            return params(params);
        }

        public void setScreenName(String screenName) {
            this.screenName = screenName;
        }

        /**
         * Each call builds a new event from the current fields, so tracking one builder twice
         * queues two events.
         */
        public void track() {
            analytics.enqueue(this, false);
        }

        public void send() {
            analytics.enqueue(this, true);
        }
    }

    public static class Event extends EventBuilder {
        Event(Analytics analytics, String eventId) {
            super(analytics, eventId);
        }
    }
}
