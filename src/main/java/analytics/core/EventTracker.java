/*
 * Contract for analytics backends receiving page start, page end and custom events with a label
 * and parameter map.
 */
package analytics.core;

import android.content.Context;

import java.util.Map;

public interface EventTracker {

    void pageStart(Context context, String pageName);

    void pageEnd(Context context, String pageName);

    void trackEvent(Context context, String eventId, String label, Map<String, Object> eventParam);


}
