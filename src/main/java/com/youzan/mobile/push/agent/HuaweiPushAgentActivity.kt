/*
 * Invisible trampoline opened from a Huawei notification. If the intent carries a non-empty
 * "content" extra, it starts the HMS connection and reports a click to the registered message
 * delegate. It finishes in every case.
 */
package com.youzan.mobile.push.agent

import android.os.Bundle
import androidx.annotation.Keep
import lornetia.core.PushManager2
import androidx.appcompat.app.AppCompatActivity
import com.youzan.mobile.push.connection.HuaweiPushConnection

@Keep
class HuaweiPushAgentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = intent
        if (bundle != null && bundle.hasExtra("content")) {
            val content = bundle.getStringExtra("content")
            if (!content.isNullOrEmpty()) {
                // Returns at once unless a token subscription is open.
                HuaweiPushConnection.connectResolveActivity(this)
                PushManager2.messageDelegate?.onNotificationMessageClicked(this, content, HuaweiPushConnection.passway)
            }
        }
        finish()
    }
}
