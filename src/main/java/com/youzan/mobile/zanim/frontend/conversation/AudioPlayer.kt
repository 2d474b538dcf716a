/*
 * Plays one audio URL at a time on its own background thread and reports each URL's playback state
 * to a listener on the main thread. play and stopPlay only post messages, and AudioHandler runs
 * them on this thread's looper through internalPlay and internalStop, which drive the shared
 * MediaPlayer. The MediaPlayer callbacks then post state codes to uiHandler. uiHandler calls the
 * listener stored for that URL and drops it once the URL goes idle. playingUrl ties every callback
 * to the URL set last, and destory ends playback and the thread.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log

import java.io.IOException

class AudioPlayer constructor(private val context: Context) : HandlerThread("Audio"),
    MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener {

    private val mediaPlayer: MediaPlayer = MediaPlayer()

    /**
     * State codes travel in arg1 of uiHandler messages; a URL normally moves from PREPARING to
     * PLAYING and always ends at IDLE.
     */
    interface OnStateChangedListener {
        fun onStateChanged(state: Int)

        companion object {
            const val STATE_IDLE: Int = 0
            const val STATE_PREPARING: Int = 1
            const val STATE_PREPARED: Int = 2
            const val STATE_PLAYING: Int = 3
        }
    }

    override fun onLooperPrepared() {
        super.onLooperPrepared()
    }

    /**
     * The listener is stored on the caller's thread before the message is posted, so it is already
     * in the map when the first state for this URL arrives. A second play for the same URL
     * replaces the earlier listener.
     */
    fun play(url: String, listener: OnStateChangedListener) {
        listenerMap[url] = listener
        handler.obtainMessage().also {
            it.what = ACTION_PLAY
            it.obj = url
        }.sendToTarget()
    }

    fun stopPlay() {
        handler.obtainMessage().also {
            it.what = ACTION_STOP
        }.sendToTarget()
    }

    val ACTION_PLAY = 0
    val ACTION_STOP = 1

    private val listenerMap = mutableMapOf<String, OnStateChangedListener>()

    private var playingUrl: String? = null

    // Delivers state changes to the listeners on the main thread
    private val uiHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // arg1 holds the state code and obj the URL it belongs to; a null URL notifies nobody.
            val code = msg.arg1
            val url = msg.obj as String?

            if (url != null) listenerMap[url]?.onStateChanged(code)
            // IDLE is the last state a URL gets, so its listener is dropped after being told;
            // playing the URL again needs a new play call to register one again.
            if (code == OnStateChangedListener.STATE_IDLE && url != null) {
                listenerMap.remove(url)
            }
        }
    }

    init {
        mediaPlayer.apply {
            setOnPreparedListener(this@AudioPlayer)
            setOnErrorListener(this@AudioPlayer)
            setOnCompletionListener(this@AudioPlayer)
        }
        // Starting the thread in init prepares the looper that the handler play and stopPlay post
        // to is bound to.
        start()
    }

    /**
     * Created on first use. looper waits until the started thread has made its looper, which the
     * start call in init makes possible.
     */
    private val handler: AudioHandler by lazy { AudioHandler(looper) }

    private fun internalPlay(urlPath: String) {
        try {
            // A clip that is still playing is reported idle under its own URL before playingUrl is
            // overwritten, so its listener is told and released.
            if (mediaPlayer.isPlaying) {
                uiHandler.obtainMessage().also {
                    it.arg1 = OnStateChangedListener.STATE_IDLE
                    it.obj = playingUrl
                }.sendToTarget()
                mediaPlayer.stop()
            }
            val uri = Uri.parse(urlPath)
            // reset returns the player to its idle state, the only state in which setDataSource is
            // allowed, whether the player was stopped, completed or never used.
            mediaPlayer.reset()
            mediaPlayer.setDataSource(context, uri)
            playingUrl = urlPath
            // prepareAsync returns at once; onPrepared starts playback later and reports PLAYING
            // for the same playingUrl.
            mediaPlayer.prepareAsync()
            uiHandler.obtainMessage().also {
                it.arg1 = OnStateChangedListener.STATE_PREPARING
                it.obj = playingUrl
            }.sendToTarget()
        } catch (e: IOException) {
            // A failed data source is logged and reported as idle for its URL.
            Log.e(TAG, e.message, e)
            uiHandler.obtainMessage().also {
                it.arg1 = OnStateChangedListener.STATE_IDLE
                it.obj = urlPath
            }.sendToTarget()
        }
    }

    fun destory() {
        handler.removeCallbacksAndMessages(null)
        // Pending plays and stops are dropped. release and quit are queued so they run on the
        // audio thread after the message it is currently handling.
        handler.post {
            mediaPlayer.release()
            looper.quit()
        }
    }

    fun internalStop() {
        mediaPlayer.stop()
        uiHandler.obtainMessage().also {
            it.arg1 = OnStateChangedListener.STATE_IDLE
            it.obj = playingUrl
        }.sendToTarget()
    }

    override fun onCompletion(mp: MediaPlayer) {
        mp.stop()
        uiHandler.obtainMessage().also {
            it.arg1 = OnStateChangedListener.STATE_IDLE
            it.obj = playingUrl
        }.sendToTarget()
    }

    /**
     * Returning false makes MediaPlayer call onCompletion, so an error reaches the listener as
     * IDLE.
     */
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        return false
    }

    override fun onPrepared(mp: MediaPlayer) {
        mp.start()
        uiHandler.obtainMessage().also {
            it.arg1 = OnStateChangedListener.STATE_PLAYING
            it.obj = playingUrl
        }.sendToTarget()
    }

    private inner class AudioHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val what = msg.what
            if (what == ACTION_PLAY) {
                val urlPath = msg.obj as String
                internalPlay(urlPath)
            } else if (what == ACTION_STOP) {
                internalStop()
            }
        }
    }

    companion object {
        @JvmStatic
        val TAG = AudioPlayer::class.java.simpleName
    }

}
