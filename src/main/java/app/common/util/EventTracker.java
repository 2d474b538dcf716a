/*
 * Sends analytics events through an Analytics event builder. Every overload and alias funnels into
 * the six-argument trackEvent, passing an empty name or null params where the caller has none.
 * That method drops the event when the sign is empty or the context is null. It then fills a
 * missing name from EventNameMap, sets type, page and description only when each is non-empty, and
 * calls track.
 */
package app.common.util;

import android.content.Context;

import analytics.tracking.Analytics;

import java.util.HashMap;

/**
 * Event Tracker
 *
 */
public class EventTracker {

    public static void trackEvent(final Context context, String evtSign, String evtType, String eventPage) {
        // An empty name here makes the full overload look the name up in EventNameMap.
        trackEvent(context, evtSign, evtType, "", eventPage);
    }

    /**
     * Track event
     * @param evtSign The event id
     * @param evtType The event type
     * @param evtName The event name
     * @param eventPage The event's page
     */
    public static void trackEvent(final Context context, String evtSign, String evtType, String evtName, String eventPage) {
        trackEvent(context, evtSign, evtType, evtName, null, eventPage);
    }

    public static void trackEvent(final Context context, String evtSign, String evtType, HashMap<String, String> params, String eventPage) {
        trackEvent(context, evtSign, evtType, "", params, eventPage);
    }

    /**
     * Track event
     * @param evtSign The event id
     * @param evtType The event type
     * @param evtName The event name
     * @param params The extra params
     * @param eventPage The event's page
     */
    public static void trackEvent(final Context context, String evtSign, String evtType, String evtName, HashMap<String, String> params, String eventPage) {
        // StringUtils2.isAllEmpty returns true only when all its arguments are non-empty, so this
        // returns early for a null or empty sign.
        if(!StringUtils2.isAllEmpty(evtSign))
            return ;

        if(context == null) {
            return;
        }

        // If the sign has no entry in EventNameMap, the name stays null and no description is set
        // below.
        if (StringUtils2.isEmpty(evtName)) {
            evtName = EventNameMap.getEventName(evtSign);
        }

        Logger2.logDebug("Tracker", "eventSign "+evtSign+" evtType "+evtType+" evtName "+evtName+" pageType "+eventPage);

        // event(evtSign) is set first; the optional fields below are added to this same builder
        // before track.
        Analytics.EventBuilder builder = Analytics.with(context)
                .event(evtSign);

        // Again true only for a non-empty value, so an empty type, page or name is left off the
        // event rather than sent as blank.
        if(StringUtils2.isAllEmpty(evtType)) {
            builder.eventType(evtType);
        }

        if(StringUtils2.isAllEmpty(eventPage)) {
            builder.pageType(eventPage);
        }

        if(StringUtils2.isAllEmpty(evtName)) {
            builder.desc(evtName);
        }

        // The params are logged as JSON at debug level before being attached unchanged.
        if(params != null) {
            Logger2.logDebug("Tracker", "params "+JsonUtils.toJson(params));
            builder.params(params);
        }

        builder.track();
    }

    public static void trackEventFull(final Context context, String evtSign, String evtType, String evtName, HashMap<String, String> params, String eventPage) {
        trackEvent(context, evtSign, evtType, evtName, params, eventPage);
    }

    public static void trackEventWithParams(final Context context, String evtSign, String evtType, HashMap<String, String> params, String eventPage) {
        trackEvent(context, evtSign, evtType, params, eventPage);
    }

    public static void trackEventWithDesc(final Context context, String evtSign, String evtType, String evtName, String eventPage) {
        trackEvent(context, evtSign, evtType, evtName, eventPage);
    }

    public static void trackPageEvent(final Context context, String evtSign, String evtType, String evtName, String eventPage) {
        trackEvent(context, evtSign, evtType, evtName, eventPage);
    }
}
