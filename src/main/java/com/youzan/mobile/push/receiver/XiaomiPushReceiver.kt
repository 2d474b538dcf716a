/*
 * Connects Xiaomi push callbacks to the app's push layer. Pass-through, clicked and arrived
 * messages forward their content to PushManager2.messageDelegate with
 * XiaomiPushConnection.passway. Registration results arrive as command messages whose first
 * argument is the regId. A zero result code for the register command is the only case that reaches
 * XiaomiPushConnection.triggerTokenEvent, and both onReceiveRegisterResult and onCommandResult can
 * do so.
 */
package com.youzan.mobile.push.receiver

import android.content.Context
import androidx.annotation.Keep
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import com.youzan.mobile.push.connection.XiaomiPushConnection
import lornetia.core.PushLogger
import lornetia.core.PushManager2

@Keep
class XiaomiPushReceiver : PushMessageReceiver() {
    override fun onReceivePassThroughMessage(context: Context?, message: MiPushMessage?) {//透传
        if (null == context || null == message) return
        PushManager2.messageDelegate
            ?.onReceivePassThroughMessage(context, message.content, XiaomiPushConnection.passway)
    }

    //通知 展开通知
    override fun onNotificationMessageClicked(context: Context?, message: MiPushMessage?) {
        if (context == null || message == null) return
        //通知下拉栏点击后回调
        PushManager2.messageDelegate?.onNotificationMessageClicked(
            context,
            message.content,
            XiaomiPushConnection.passway
        )
    }

    //通知到达
    override fun onNotificationMessageArrived(
        context: Context?,
        message: MiPushMessage?
    ) {
        if (context == null || message == null) return
        PushManager2.messageDelegate?.onNotificationMessageArrived(
            context,
            message.content,
            XiaomiPushConnection.passway
        )
    }

    override fun onReceiveRegisterResult(
        context: Context?,
        message: MiPushCommandMessage?
    ) {
        if (context == null || message == null) return
        val command = message.command
        // A null argument list returns at once. An empty list gives a null regId, which skips all
        // handling, including the failure logs.
        val commandArguments = message.commandArguments ?: return
        val regId =
            if (commandArguments.isNotEmpty()) commandArguments[0] else null
        if (regId != null && "register" == command) {
            // resultCode is a Long narrowed to Int for the when. For example, code 0 passes regId
            // on, each of the four listed codes only logs a fixed message, and any other code
            // falls through silently.
            when (message.resultCode.toInt()) {
                0 -> XiaomiPushConnection.triggerTokenEvent(regId)
                70000001 -> {
                    PushLogger.log("MiPush: 由于网络原因导致的push连接失败。")
                }
                70000002 -> {
                    PushLogger.log("MiPush: push连接的认证失败。")
                }
                70000003 -> {
                    PushLogger.log("MiPush: 客户端的发给PUSH通道的消息格式不合法。")
                }
                70000004 -> {
                    PushLogger.log("MiPush: push内部状态错误，遇到此类错误请联系开发人员。")
                }
            }
        }
    }

    override fun onCommandResult(context: Context?, message: MiPushCommandMessage?) {
        if (context == null || message == null) return
        val command = message.command
        val commandArguments = message.commandArguments ?: return
        val regId =
            if (commandArguments.isNotEmpty()) commandArguments[0] else null
        // This applies the same register check as onReceiveRegisterResult, but only result code 0L
        // acts, so failures produce no log here.
        if (regId != null && "register" == command && message.resultCode == 0L) {
            XiaomiPushConnection.triggerTokenEvent(regId)
        }
    }
}
