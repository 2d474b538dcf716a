/*
 * Routes Meizu push callbacks to the app's push layer. Pass-through text, and the self-defined
 * content string of arrived or clicked notifications, go to PushManager2.messageDelegate tagged
 * with MeizuPushConnection.passway. A push id can reach MeizuPushConnection.triggerTokenEvent from
 * two callbacks, onRegister and onRegisterStatus, so the connection may see the same id more than
 * once. Subscription and unregister status results are only logged. Deleted notifications, switch
 * status and unregister flags are ignored.
 */
package com.youzan.mobile.push.receiver

import android.content.Context
import android.text.TextUtils
import androidx.annotation.Keep
import com.meizu.cloud.pushsdk.MzPushMessageReceiver
import com.meizu.cloud.pushsdk.handler.MzPushMessage
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus
import com.youzan.mobile.push.connection.MeizuPushConnection
import lornetia.core.PushLogger
import lornetia.core.PushManager2

@Keep
class MeizuPushReceiver : MzPushMessageReceiver() {
    override fun onMessage(context: Context?, message: String?) {
        // Null or empty messages are dropped, which makes the following !! safe from a null value.
        if (null == context || TextUtils.isEmpty(message)) return
        PushManager2.messageDelegate?.onReceivePassThroughMessage(
            context,
            message!!,
            MeizuPushConnection.passway
        )
    }

    override fun onNotificationArrived(context: Context?, msg: MzPushMessage?) {
        if (null == msg || null == context) return
        // Arrival and click both forward selfDefineContentString as it is, with no empty check,
        // unlike onMessage.
        PushManager2.messageDelegate?.onNotificationMessageArrived(
            context,
            msg.selfDefineContentString,
            MeizuPushConnection.passway
        )
    }

    override fun onNotificationClicked(context: Context?, msg: MzPushMessage?) {
        if (null != msg && null != context) {
            val content = msg.selfDefineContentString
            PushManager2.messageDelegate?.onNotificationMessageClicked(
                context,
                content,
                MeizuPushConnection.passway
            )
        }
    }

    override fun onNotificationDeleted(context: Context?, msg: MzPushMessage?) {
    }

    override fun onRegister(context: Context?, token: String?) {
        // The token is logged before the emptiness check, so null and empty tokens are logged but
        // not forwarded.
        PushLogger.log("meizupush onRegister: $token")
        if (!TextUtils.isEmpty(token)) {
            MeizuPushConnection.triggerTokenEvent(token ?: "")
        }
    }

    override fun onUnRegister(context: Context?, success: Boolean) {
    }

    override fun onPushStatus(
        context: Context?,
        status: PushSwitchStatus?
    ) {
    }

    override fun onRegisterStatus(
        context: Context?,
        status: RegisterStatus?
    ) {
        PushLogger.log("meizupush onRegisterStatus $status")
        // A null status is logged as null and then ignored, and only a non-empty pushId is passed
        // on.
        if (status == null) return
        if (!TextUtils.isEmpty(status.pushId)) {
            MeizuPushConnection.triggerTokenEvent(status.pushId)
        }
    }

    override fun onSubTagsStatus(
        context: Context?,
        status: SubTagsStatus?
    ) {
        PushLogger.log("MeizuPush onSubTagsStatus $status")
    }

    override fun onSubAliasStatus(
        context: Context?,
        status: SubAliasStatus?
    ) {
        PushLogger.log("MeizuPush onSubAliasStatus $status")
    }

    override fun onUnRegisterStatus(
        context: Context?,
        status: UnRegisterStatus?
    ) {
        PushLogger.log("MeizuPush onUnRegisterStatus $status")
    }
}
