/*
 * Drives one MediaRecorder per press from onTouch: ACTION_DOWN starts it into a new temp file, and
 * ACTION_UP or ACTION_CANCEL stops and releases it. The outcome goes to the single listener as
 * onFinish, onCancel or onError. recorder, file and startedAt are shared between start and stop,
 * and a non-null recorder means a recording is running.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.media.MediaRecorder
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import java.io.File

/**
 * Hold-to-talk recorder of the chat input: pressing the button records the microphone into a file in
 * the cache folder; releasing it on the button finishes the recording, releasing it elsewhere (or a
 * cancelled gesture) drops it.
 */
class TouchToTalk(private val view: View) {

    interface TalkEventListener {
        fun onCancel()

        /**
         * @param duration the recording length in whole seconds
         */
        fun onFinish(file: File, duration: Long)

        fun onError()
    }

    private var listener: TalkEventListener? = null
    private var recorder: MediaRecorder? = null
    private var file: File? = null
    private var startedAt = 0L

    fun setListener(listener: TalkEventListener) {
        this.listener = listener
    }

    /**
     * Always returns true, so the view keeps receiving the rest of the gesture after ACTION_DOWN.
     */
    fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                v.isPressed = true
                start()
            }
            MotionEvent.ACTION_UP -> {
                v.isPressed = false
                // Event coordinates are relative to v, so a release at x = -5 or at x = width + 1
                // counts as outside and cancels.
                val inside = event.x >= 0 && event.x <= v.width && event.y >= 0 && event.y <= v.height
                stop(cancel = !inside)
            }
            MotionEvent.ACTION_CANCEL -> {
                v.isPressed = false
                stop(cancel = true)
            }
        }
        return true
    }

    private fun start() {
        // A second ACTION_DOWN during a recording is ignored, so at most one recorder exists at a
        // time.
        if (recorder != null) return
        try {
            val output = File.createTempFile("voice_", ".m4a", view.context.cacheDir)
            file = output
            // The MediaRecorder calls are made in the order it requires: source, format, encoder
            // and output file, then prepare and start.
            recorder = MediaRecorder().apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(output.absolutePath)
                prepare()
                start()
            }
            startedAt = SystemClock.elapsedRealtime()
        } catch (e: Exception) {
            // Any setup failure releases the half-built recorder and deletes the temp file before
            // onError is reported.
            release()
            file?.delete()
            file = null
            listener?.onError()
        }
    }

    private fun stop(cancel: Boolean) {
        // Without a running recorder, for example after start failed, stop does nothing and no
        // callback fires.
        val current = recorder ?: return
        val output = file
        // Whole seconds, truncated: a 2.9 s press gives 2.
        val duration = (SystemClock.elapsedRealtime() - startedAt) / 1000
        val stopped = try {
            current.stop()
            true
        } catch (e: RuntimeException) {
            // stop() throws when nothing was recorded (a very short press).
            false
        }
        // The recorder is released and file cleared in every case before the listener hears of it,
        // so the next press starts afresh.
        release()
        file = null
        when {
            !stopped -> {
                output?.delete()
                listener?.onError()
            }
            // On a cancel the file is deleted here; only onFinish hands the file on to the
            // listener.
            cancel || output == null -> {
                output?.delete()
                listener?.onCancel()
            }
            else -> listener?.onFinish(output, duration)
        }
    }

    private fun release() {
        recorder?.release()
        recorder = null
    }
}
