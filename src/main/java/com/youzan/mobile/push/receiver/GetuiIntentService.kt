/*
 * Bridges Getui SDK callbacks into the app's push layer. The client id is passed to
 * GetuiPushConnection as a token. Pass-through payloads and the content of arrived or clicked
 * notifications go to PushManager2.messageDelegate, tagged with GetuiPushConnection.passway. Each
 * handler drops the event when its context, message or content is null. A null delegate makes
 * delivery a silent no-op.
 */
package com.youzan.mobile.push.receiver

import android.content.Context
import android.text.TextUtils
import androidx.annotation.Keep
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.youzan.mobile.push.connection.GetuiPushConnection
import lornetia.core.PushLogger
import lornetia.core.PushManager2

@Keep
class GetuiIntentService : GTIntentService() {

    override fun onReceiveClientId(context: Context?, clientId: String?) {
        // The id is logged before the check, so null or empty ids still show up in the log but
        // never reach triggerTokenEvent; isEmpty also covers null, which keeps the !! from
        // failing.
        PushLogger.log("Getui get token: $clientId")
        if (!TextUtils.isEmpty(clientId)) {
            GetuiPushConnection.triggerTokenEvent(clientId!!)
        }
    }

    override fun onReceiveMessageData(context: Context?, msg: GTTransmitMessage?) {
        if (null == context || null == msg) return
        val payload = msg.payload
        // The raw payload bytes are decoded as UTF-8, and a message without a payload is ignored.
        if (null != payload) {
            PushManager2.messageDelegate?.onReceivePassThroughMessage(
                context,
                String(payload, Charsets.UTF_8),
                GetuiPushConnection.passway
            )
        }
    }

    override fun onNotificationMessageArrived(
        context: Context?,
        msg: GTNotificationMessage?
    ) {
        if (null == context || null == msg) return
        val content = msg.content ?: return
        PushManager2.messageDelegate?.onNotificationMessageArrived(
            context,
            content,
            GetuiPushConnection.passway
        )
    }

    override fun onNotificationMessageClicked(
        context: Context?,
        msg: GTNotificationMessage?
    ) {
        if (null == context || null == msg) return
        val content = msg.content ?: return
        PushManager2.messageDelegate?.onNotificationMessageClicked(
            context,
            content,
            GetuiPushConnection.passway
        )
    }

    /**
     * Online state, command results and the service pid are accepted but ignored.
     */
    override fun onReceiveOnlineState(context: Context?, online: Boolean) {
    }

    override fun onReceiveCommandResult(context: Context?, message: GTCmdMessage?) {
    }

    override fun onReceiveServicePid(context: Context?, pid: Int) {
    }
}
