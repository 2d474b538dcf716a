/*
 * Passes Vivo push registration ids to VivoPushConnection and forwards clicked notification
 * content to PushManager2.messageDelegate with VivoPushConnection.passway.
 */
package com.youzan.mobile.push.receiver

import android.content.Context
import android.text.TextUtils
import androidx.annotation.Keep
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver
import com.youzan.mobile.push.connection.VivoPushConnection
import lornetia.core.PushManager2

@Keep
class VivoPushReceiver : OpenClientPushMessageReceiver() {

    override fun onNotificationMessageClicked(
        context: Context?,
        message: UPSNotificationMessage?
    ) {
        message ?: return
        // The clicked content comes from the message params under the content key. A missing map,
        // a missing key, an empty value or a null context each end the call without delivery.
        val map = message.params ?: return
        if (!map.containsKey("content")) return
        val content = map["content"]
        if (TextUtils.isEmpty(content)) return
        PushManager2.messageDelegate?.onNotificationMessageClicked(
            context ?: return,
            content ?: return,
            VivoPushConnection.passway
        )
    }

    override fun onReceiveRegId(context: Context?, regId: String?) {
        if (TextUtils.isEmpty(regId)) return
        VivoPushConnection.triggerTokenEvent(regId ?: return)
    }
}
