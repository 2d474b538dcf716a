/*
 * Wraps another push listener so that each arrival, click or pass-through message first reports a
 * delivery status to PushRemoteService and is then handed on unchanged. The status is keyed by a
 * unique id taken from the message data. Messages without such an id skip the report but are still
 * forwarded.
 */
package com.youzan.mobile.push

import android.content.Context
import android.text.TextUtils
import androidx.annotation.Keep
import lornetia.core.PushMessageListener
import app.util.AppHelper
import com.youzan.mobile.push.remote.MessageStatus
import com.youzan.mobile.push.remote.PushRemoteService

@Keep
class MessageProcessorDelegate(@JvmField val messageProcessor: PushMessageListener) : PushMessageListener {
    override fun onNotificationMessageArrived(context: Context, messageData: String, passway: String) {
        // TextUtils.isEmpty treats null and "" alike, so a message without a unique id is
        // forwarded with no status report.
        if (!TextUtils.isEmpty(parseUID(messageData))) {
            // Arrival counts as delivered but not clicked. The ?: "" only satisfies the non-null
            // parameter, since the check above already excluded null.
            PushRemoteService.updateStatus(context, parseUID(messageData)
                    ?: "", MessageStatus.SUBMIT_SUCCESS_NO_CLICK)
        }
        messageProcessor.onNotificationMessageArrived(context, messageData, passway)
    }

    override fun onNotificationMessageClicked(context: Context, messageData: String, passway: String) {
        if (!TextUtils.isEmpty(parseUID(messageData))) {
            // Clicks report CLICKED, which is the only callback here that uses that status.
            PushRemoteService.updateStatus(context, parseUID(messageData) ?: "", MessageStatus.CLICKED)
        }
        messageProcessor.onNotificationMessageClicked(context, messageData, passway)
    }

    override fun onReceivePassThroughMessage(context: Context, messageData: String, passway: String) {
        // Pass-through messages are reported the same way as notification arrivals.
        if (!TextUtils.isEmpty(parseUID(messageData))) {
            PushRemoteService.updateStatus(context, parseUID(messageData)
                    ?: "", MessageStatus.SUBMIT_SUCCESS_NO_CLICK)
        }
        messageProcessor.onReceivePassThroughMessage(context, messageData, passway)
    }

    /**
     * Called twice per callback, once for the emptiness test and once for the value sent.
     */
    fun parseUID(data: String): String? = AppHelper.getUniqueId(data)
}
