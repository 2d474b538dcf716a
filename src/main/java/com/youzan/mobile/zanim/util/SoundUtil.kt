/*
 * Plays alert sounds and vibration. Voice clips go through one shared MediaPlayer that is only
 * touched on the "audio" HandlerThread, so callers on any thread just post work there. The system
 * notification sound uses a Ringtone instead. playSoundAccordingToServer maps a name sent by the
 * server onto one of these paths.
 */
package com.youzan.mobile.zanim.util

import android.content.Context
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Vibrator
import java.io.IOException

object SoundUtil {

    private var isVibrating = false
    private val audioThread = HandlerThread("audio")
    private val handler: Handler
    private var mediaPlayer: MediaPlayer? = null

    /**
     * The thread is started before its looper is read, because an unstarted HandlerThread has no
     * looper.
     */
    init {
        audioThread.start()
        handler = Handler(audioThread.looper)
    }

    private fun playSound(context: Context, uri: String) {
        handler.post {
            // The player is created lazily and set back to null when a clip completes, so the next
            // clip gets a fresh instance.
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            }
            mediaPlayer?.let {
                try {
                    // A clip that is still playing is reset to idle, where setDataSource is
                    // allowed, so the new clip replaces it.
                    if (it.isPlaying) {
                        it.reset()
                    }
                    it.setDataSource(context, Uri.parse(uri))
                    // prepare() is synchronous and blocks only the audio thread.
                    it.prepare()
                    it.start()
                    it.setOnCompletionListener { _ ->
                        it.release()
                        mediaPlayer = null
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    // After a load failure the player is reset to idle and kept for the next call.
                    it.reset()
                }
            }
        }
    }

    fun doVibrate(context: Context) {
        if (isVibrating) {
            return
        }

        isVibrating = true
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Pattern: wait 0 ms, then vibrate for 300 ms; a repeat index of -1 plays it once.
        vibrator.vibrate(longArrayOf(0, 300), -1)
        isVibrating = false
    }

    fun playCashierHumanVoice(context: Context) {
        playSound(context, SoundConstants.defaultCashierVoiceUri(context))
    }

    fun playSoundAccordingToServer(context: Context, name: String) {
        when (name) {
            // Any other name, SYSTEM and SILENT included, falls back to the system notification
            // sound.
            SoundConstants.DEFAULT_ORDER_HUMAN -> playTradeHumanVoice(context)
            SoundConstants.DEFAULT_CASHIER_HUMAN -> playCashierHumanVoice(context)
            else -> playSystemAlert(context)
        }
    }

    fun playSystemAlert(context: Context) {
        val notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // A null default notification URI plays nothing.
        notification?.let {
            val ringtone = RingtoneManager.getRingtone(context, it)
            ringtone.play()
        }
    }

    fun playTradeHumanVoice(context: Context) {
        playSound(context, SoundConstants.defaultNewOrderVoiceUri(context))
    }
}
