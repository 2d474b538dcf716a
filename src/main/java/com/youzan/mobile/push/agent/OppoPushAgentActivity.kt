/*
 * Trampoline for Oppo notification taps. A non-empty "content" extra is forwarded as a click to
 * PushManager2's message delegate with the Oppo passway. The activity then finishes either way
 * without showing anything.
 */
package com.youzan.mobile.push.agent

import android.os.Bundle
import androidx.annotation.Keep
import lornetia.core.PushManager2
import app.push.oppo.OppoPush
import androidx.appcompat.app.AppCompatActivity

@Keep
class OppoPushAgentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = intent
        if (bundle != null && bundle.hasExtra("content")) {
            val content = bundle.getStringExtra("content")
            if (!content.isNullOrEmpty()) {
                PushManager2.messageDelegate?.onNotificationMessageClicked(this, content, OppoPush.passway)
            }
        }
        finish()
    }
}
