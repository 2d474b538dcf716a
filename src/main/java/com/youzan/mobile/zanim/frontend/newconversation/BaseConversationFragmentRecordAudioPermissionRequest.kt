/*
 * Replays a deferred voice recording: grant passes the saved view and motion event to recordAudio,
 * proceed requests audio permission under REQUEST_RECORDAUDIO, and cancel does nothing, leaving
 * the touch unhandled.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.view.MotionEvent
import android.view.View
import permissions.dispatcher.GrantableRequest
import java.lang.ref.WeakReference

class BaseConversationFragmentRecordAudioPermissionRequest
constructor(target: BaseConversationFragment, @JvmField val v: View, @JvmField val e: MotionEvent) : GrantableRequest {
  @JvmField val weakTarget: WeakReference<BaseConversationFragment> = WeakReference(target)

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
