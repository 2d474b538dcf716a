/*
 * Thin tracking helpers for the message center that forward to the common tracker and tag every
 * event with the same component entry.
 */
package app.message.center

import android.content.Context

object EventTracker {

    fun trackPageEvent(context: Context?, eventSign: String, eventType: String, pageType: String) {
        // Page events carry an empty event name.
        trackEvent(context, eventSign, eventType, "", pageType)
    }

    fun trackEvent(
            context: Context?, eventSign: String, eventType: String, eventName: String, pageType: String) {
        app.common.util.EventTracker.trackEventFull(context, eventSign, eventType, eventName,
                hashMapOf("component" to "remind_open_apppush"),
                pageType)
    }
}
