/*
 * Adapts the dispatcher interfaces onto the Analytics singleton. The constructor sets its app id
 * and channel, and each method fetches Analytics.getInstance(context) and forwards to it, so the
 * constructor should run before events are sent.
 */
package analytics.sdk;

import analytics.core.EventTracker;
import analytics.core.AccountTracker;
import analytics.tracking.Analytics;

import android.content.Context;

import java.util.Map;

public class ConfiguredTracker implements EventTracker,AccountTracker{

    public ConfiguredTracker(Context context,String appKey,String channel){
        Analytics analytics = Analytics.getInstance(context);
        analytics.config.setAppId(appKey);
        Analytics.getInstance(context).setChannel(channel);
    }
    @Override
    public void pageStart(Context context, String pageName) {
        Analytics.getInstance(context).pageStart(pageName,null,null,false);
    }

    @Override
    public void pageEnd(Context context, String pageName) {
        Analytics.getInstance(context).pageEnd(pageName,null,null);
    }

    @Override
    public void trackEvent(Context context, String eventId, String eventLabel, Map<String, Object> eventParam) {
        // The label and parameter map are handed to the builder unchanged, including when they are
        // null.
        Analytics.getInstance(context)
                .newEventBuilder(eventId)
                .label(eventLabel)
                .params(eventParam)
                .track();
    }

    @Override
    public void reset(Context context, String accountId) {
        // reset ignores accountId. It clears the session, then blanks the session account id and
        // the user id with empty strings rather than null.
        Analytics analytics = Analytics.getInstance(context);
        //reset sessions
        analytics.session.clear();
        // clear account
        analytics.session.setAccountId("");

        analytics.userInfo.setUserId("");
    }

    @Override
    public void updateAccount(Context context, String accountId) {
        // Unlike reset, switching accounts is left entirely to Analytics.updateAccount.
        Analytics.getInstance(context).updateAccount(accountId);
    }

}
