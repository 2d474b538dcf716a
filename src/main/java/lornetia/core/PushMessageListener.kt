/*
 * Callbacks for push messages: a notification arriving, a notification tapped and a pass-through
 * message, each with context, title and content.
 */
package lornetia.core

import android.content.Context

interface PushMessageListener {
    fun onNotificationMessageArrived(
            context: Context,
            title: String,
            content: String
    ): Unit

    fun onNotificationMessageClicked(
            context: Context,
            title: String,
            content: String
    ): Unit

    fun onReceivePassThroughMessage(
            context: Context,
            title: String,
            content: String
    ): Unit
}
