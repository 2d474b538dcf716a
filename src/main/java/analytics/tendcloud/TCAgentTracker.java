/*
 * Forwards page and event notifications to the TCAgent SDK. It implements only EventTracker, so it
 * must not be placed in the dispatcher's account set and handles no account calls.
 */
package analytics.tendcloud;

import analytics.core.EventTracker;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;

import java.util.Map;

public class TCAgentTracker implements EventTracker {
    public TCAgentTracker(Context context, String appKey, String channelId) {
        // TCAgent is initialized in the constructor, so the tracker must be built before any event
        // goes through it.
        TCAgent.init(context, appKey, channelId);
    }

    @Override
    public void trackEvent(Context context, String eventId, String label, Map<String, Object> eventParam) {
        TCAgent.onEvent(context, eventId, label, eventParam);
    }

    @Override
    public void pageEnd(Context context, String pageName) {
        TCAgent.onPageEnd(context, pageName);
    }

    @Override
    public void pageStart(Context context, String pageName) {
        TCAgent.onPageStart(context, pageName);
    }
}
