/*
 * Holds a deferred recordAudio call for ConversationFragment. grant replays it with the captured
 * View and MotionEvent, and proceed requests RECORD_AUDIO again. Both return silently once the
 * weakly held fragment is gone.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.view.MotionEvent
import android.view.View
import permissions.dispatcher.GrantableRequest
import java.lang.ref.WeakReference

class ConversationFragmentRecordAudioPermissionRequest(target: ConversationFragment, val v: View, val e: MotionEvent) : GrantableRequest {

    val weakTarget: WeakReference<ConversationFragment> = WeakReference(target)

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.recordAudio(v, e)
    }

    override fun cancel() {
    }

    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_RECORDAUDIO, REQUEST_RECORDAUDIO)
    }
}
