/*
 * Feeds Huawei HMS push callbacks into the app's push layer. Tokens go to
 * HuaweiPushConnection.triggerTokenEvent. Opened or button-clicked notifications and pass-through
 * messages go to PushManager2.messageDelegate with HuaweiPushConnection.passway.
 */
package com.youzan.mobile.push.receiver

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.Keep
import com.huawei.hms.support.api.push.PushReceiver
import com.youzan.mobile.push.connection.HuaweiPushConnection
import lornetia.core.PushLogger
import lornetia.core.PushManager2

@Keep
class HuaweiPushReceiver : PushReceiver() {

    override fun onToken(context: Context, token: String?, ext: Bundle?) {
        // TextUtils.isEmpty also covers null, so the later !! cannot fail, and empty tokens are
        // not even logged.
        if (TextUtils.isEmpty(token)) return
        PushLogger.log("HuaweiPushReceiver: onToken: Token = $token")
        HuaweiPushConnection.triggerTokenEvent(token!!)
    }

    override fun onEvent(context: Context?, event: PushReceiver.Event?, extras: Bundle?) {
        // The notification content is the string stored under the pushMsg key of the extras; with
        // no extras it is null and the event is dropped.
        val pushMsg = extras?.get("pushMsg") as String?
        if (pushMsg == null || event == null || context == null) return
        // Only notification-open and button-click events are forwarded, and every other event type
        // is ignored.
        if (PushReceiver.Event.NOTIFICATION_OPENED == event || PushReceiver.Event.NOTIFICATION_CLICK_BTN == event) {
            PushManager2.messageDelegate
                ?.onNotificationMessageClicked(context, pushMsg, HuaweiPushConnection.passway)
        }
    }

    /**
     * 接收透传消息，按 UTF-8 解码后交给消息代理处理
     *
     * @param context
     * @param msg   透传消息内容
     * @param bundle
     */
    override fun onPushMsg(
        context: Context?,
        msg: ByteArray,
        bundle: Bundle?
    ): Boolean {
        context ?: return false
        PushManager2.messageDelegate
            ?.onReceivePassThroughMessage(
                context,
                String(msg, charset("UTF-8")),
                HuaweiPushConnection.passway
            )
        return false
    }

    override fun onPushState(context: Context?, pushState: Boolean) {

    }
}
