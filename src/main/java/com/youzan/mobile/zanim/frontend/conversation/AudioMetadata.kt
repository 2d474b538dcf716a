/*
 * Reads audio durations on a background thread and writes each one into a TextView as whole
 * seconds followed by a double quote. load wraps a request in an Action, records it as the latest
 * request for its TextView and queues it. The thread, started by the constructor, takes actions
 * one at a time and prepares one reused MediaPlayer to read the duration. It then posts a Result
 * to a main-thread Handler, which calls the callback and sets the text. A newer request for the
 * same view cancels the older one, and destroy ends the loop.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.widget.TextView
import java.io.IOException
import java.util.WeakHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class AudioMetadata(private val context: Context) : Thread("AudioMetadata") {

    private lateinit var mediaPlayer: MediaPlayer

    private val actionQueue = LinkedBlockingQueue<Action>()
    /**
     * Weak keys let a discarded TextView drop out of the map; every access here holds the map's
     * own lock.
     */
    private val targetToAction = WeakHashMap<Any, Action>()
    private val uiHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val result = msg.obj as Result
            val duration = result.duration
            val target = result.action.target
            val cache = result.action.cache
            // toSeconds truncates, so 2999 ms becomes 2 and shows as 2".
            val seconds = TimeUnit.MILLISECONDS.toSeconds(duration)
            cache.invoke(seconds)
            val text = String.format("%d\"", seconds)
            target.text = text
        }

    }

    private var running = true

    init {
        start()
    }

    /**
     * Called from enqueueAndSubmit while the targetToAction lock is held.
     */
    private fun checkAndRemoveAction(target: Any?) {
        val action = targetToAction.remove(target)
        action?.cancel()
    }

    private fun enqueueAndSubmit(action: Action) {
        val target = action.target
        synchronized(targetToAction) {
            val currentAction = targetToAction.get(target)
            // A reference comparison; a different action for the same view cancels the earlier
            // one, so the worker processes only the newest.
            if (currentAction !== action) {
                checkAndRemoveAction(target)
                targetToAction[target] = action
            }
        }
        actionQueue.offer(action)
    }

    fun destroy(){
        // Clearing the flag and interrupting the blocked take lets run leave the loop and release
        // the player.
        running = false
        interrupt()
    }

    fun load(tv: TextView, url: String, cache: (Long) -> Unit) {
        val action = Action(tv, url, cache)
        enqueueAndSubmit(action)
    }

    override fun run() {
        super.run()
        mediaPlayer = MediaPlayer()
        while (running) {
            try {
                val action = actionQueue.take()
                // A superseded action is dropped without touching the MediaPlayer.
                if (action.isCanceled) {
                    continue
                }
                val uri = Uri.parse(action.url)
                mediaPlayer.reset()
                mediaPlayer.setDataSource(context, uri)
                mediaPlayer.prepare()
                val duration = mediaPlayer.duration.toLong()
                val result = Result(action, duration)
                val msg = uiHandler.obtainMessage()
                msg.obj = result
                msg.sendToTarget()

                synchronized(targetToAction) { targetToAction.remove(action.target) }
            } catch (e: InterruptedException) {
            } catch (e: IOException) {
                // A source that fails to load is logged and skipped; its TextView keeps its old
                // text and the callback is not called.
                Log.e(TAG, e.message, e)
            }
        }
        mediaPlayer.release()
    }


    companion object {
        @JvmStatic
        val TAG = AudioMetadata::class.java.simpleName
    }


    /**
     * One queued request; isCanceled can only be set through cancel, which marks the request as
     * superseded by a newer one for the same view.
     */
    internal class Action constructor(
            internal val target: TextView,
            internal val url: String,
            internal val cache: (Long) -> Unit
        ) {
        var isCanceled = false
            private set
        fun cancel(){
            isCanceled = true
        }
    }

    internal data class Result(val action: Action, val duration: Long)
}
