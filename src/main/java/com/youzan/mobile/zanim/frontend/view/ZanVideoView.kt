/*
 * Builds a composite video player: it inflates a layout, binds its child views and wires touch,
 * click and seek listeners around a VideoView. Playback changes go through playOrPause, resume,
 * pause and setStartUrl, which switch the centre play overlay and the pause/play icon and start or
 * stop a once-a-second UPDATE_VIDEO_NUM refresh loop on myHandler. That loop copies the player
 * position into the seek bar and the time labels. Dragging the seek bar suspends the loop, and
 * releasing it seeks and restarts the loop. The hosting Context must be an Activity, because it is
 * used for toasts, finish() and window flags.
 */
package com.youzan.mobile.zanim.frontend.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.util.DateUtil

class ZanVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var vvVideo: VideoView
    private lateinit var play: ImageView
    private lateinit var ivPauseOrPlay: ImageView
    private lateinit var seekBar: SeekBar
    private lateinit var tvStart: TextView
    private lateinit var tvEnd: TextView
    private lateinit var videoLayout: LinearLayout
    private lateinit var ivCancel: ImageView
    private lateinit var llInvalid: LinearLayout
    private lateinit var tvMsg: TextView
    private lateinit var tvMsgContext: TextView
    /**
     * Holds the last url passed to setUrl or setStartUrl, including an empty one.
     */
    private var videoUrl: String = ""

    private lateinit var activity: Activity

    companion object {
        /**
         * Message code for the refresh loop, shared by the handler, the listeners, pause and
         * onDestroy.
         */
        const val UPDATE_VIDEO_NUM = 1

    }

    /**
     * The layout must be inflated before any findViewById call, and every lateinit view must be
     * bound before initViewOnClick attaches listeners that use them. Those listeners read
     * myHandler only when they fire, so it is already assigned even though it is declared below.
     */
    init {
        this.activity = context as Activity
        LayoutInflater.from(context).inflate(R.layout.zanim_view_video, this)
        vvVideo = findViewById(R.id.zanvvVideo)
        play = findViewById(R.id.iv_play)
        ivPauseOrPlay = findViewById(R.id.tv_pause_play)
        seekBar = findViewById(R.id.seekBar)
        tvStart = findViewById(R.id.tv_start)
        tvEnd = findViewById(R.id.tv_end)
        videoLayout = findViewById(R.id.videoLayout)
        ivCancel = findViewById(R.id.iv_cancel)
        llInvalid = findViewById(R.id.ll_invalid)
        tvMsg = findViewById(R.id.tv_msg)
        tvMsgContext = findViewById(R.id.tv_msg_context)
        val duration = vvVideo.duration
        seekBar.max = duration
        initViewOnClick()
    }

    // Refreshes the time labels and progress once a second while playing
    @SuppressLint("HandlerLeak")
    val myHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == UPDATE_VIDEO_NUM) {
                // Shows the reported position, e.g. 4200 ms is displayed and set as progress 4200.
                val current = vvVideo.currentPosition
                val duration = vvVideo.duration
                updateTimeFormat(tvStart, current)
                updateTimeFormat(tvStart, current)
                updateTimeFormat(tvEnd, duration)
                seekBar.max = duration
                seekBar.progress = current
                // Re-posting itself keeps the refresh running until a removeMessages call cancels
                // it.
                sendEmptyMessageDelayed(UPDATE_VIDEO_NUM, 1000)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViewOnClick() {
        // Returning false leaves the touch unconsumed, while every ACTION_DOWN toggles playback.
        vvVideo.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                playOrPause()
            }
            false
        }
        // At the end of the video this restores the play controls and stops the loop, so the bar
        // stays at its last position.
        vvVideo.setOnCompletionListener {
            ivPauseOrPlay.setImageResource(R.drawable.zanim_ic_video_play_low)
            play.visibility = View.VISIBLE
            myHandler.removeMessages(UPDATE_VIDEO_NUM)
        }
        ivPauseOrPlay.setOnClickListener {
            playOrPause()
        }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // This fires for user drags and for the handler's progress updates, so the start label
            // follows both. Reaching exactly the duration shows the play controls.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                updateTimeFormat(tvStart, progress)
                if (vvVideo.duration == progress) {
                    play.visibility = View.VISIBLE
                    ivPauseOrPlay.setImageResource(R.drawable.zanim_ic_video_play_low)
                }
            }

            // The loop is stopped while dragging so the handler does not move the thumb back under
            // the finger.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                myHandler.removeMessages(UPDATE_VIDEO_NUM)
            }

            // Seeks to the released position in milliseconds, then restarts the refresh loop.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                vvVideo.seekTo(seekBar?.progress!!)
                myHandler.sendEmptyMessage(UPDATE_VIDEO_NUM)
            }

        })
        ivCancel.setOnClickListener {
            activity.finish()
        }
    }

    /**
     * Gives the VideoView and its container the same size. A null layoutParams skips the
     * assignment, but a layout is still requested.
     */
    private fun setVideoScreenSize(width: Int, height: Int) {
        var layoutParams = vvVideo.layoutParams
        layoutParams?.width = width
        layoutParams?.height = height
        vvVideo.requestLayout()

        layoutParams = videoLayout.layoutParams
        layoutParams?.width = width
        layoutParams?.height = height
        videoLayout.requestLayout()
    }

    /**
     * Rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives 27.5 + 0.5, which truncates to
     * 28.
     */
    fun dip2px(dp: Int): Int {
        val scale = resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }



    /**
     * Orientation is read from resources, not from newConfig. Landscape fills the parent, and
     * portrait uses a height of 3/4 of the screen width, e.g. 1080 px wide gives 810 px.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        val mOrientation = resources.configuration.orientation
        val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        val width = dm.widthPixels
        val landPlayHeight: Int = width * 3 / 4
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setVideoScreenSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        } else {
            setVideoScreenSize(ViewGroup.LayoutParams.MATCH_PARENT,  landPlayHeight)
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        }
    }

    /**
     * Shows the pause icon and hides the overlay, then starts the loop and the player.
     */
    fun resume() {
        ivPauseOrPlay.setImageResource(R.drawable.zanim_ic_video_pause)
        myHandler.sendEmptyMessage(UPDATE_VIDEO_NUM)
        play.visibility = View.GONE
        vvVideo.start()
    }

    /**
     * Expects a View visibility constant such as View.GONE.
     */
    fun setPlayVisibility(visible:Int) {
        play.visibility = visible
    }

    fun setInvalid(visible: Int) {
        llInvalid.visibility = visible
    }

    fun setIvCancelGone(visible: Int) {
        ivCancel.visibility = visible
    }

    /**
     * An empty url only shows a toast; the previous source stays set even though videoUrl is
     * overwritten.
     */
    fun setUrl(url:String) {
        videoUrl = url
        if (TextUtils.isEmpty(videoUrl)) {
            Toast.makeText(activity, "播放路径不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        vvVideo.setVideoURI(Uri.parse(videoUrl))
    }

    /**
     * Works like setUrl but also starts playback and the refresh loop. An empty url returns after
     * the toast and changes no playback state.
     */
    fun setStartUrl(url:String) {
        videoUrl = url
        if (TextUtils.isEmpty(videoUrl)) {
            Toast.makeText(activity, "播放路径不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        vvVideo.setVideoURI(Uri.parse(videoUrl))
        vvVideo.start()
        play.visibility = View.GONE
        ivPauseOrPlay.setImageResource(R.drawable.zanim_ic_video_pause)
        myHandler.sendEmptyMessage(UPDATE_VIDEO_NUM)
    }

    /**
     * This overload always hides the secondary message line.
     */
    fun setURLEmpty(msg:String) {
        tvMsg.text = msg
        tvMsgContext.visibility = View.GONE
    }

    /**
     * DateUtil formats the millisecond value for display.
     */
    fun updateTimeFormat(view:TextView, progress: Int) {
        view.text = DateUtil.updateTimeFormat(progress)
    }

    /**
     * The choice depends only on VideoView.isPlaying at the moment of the call.
     */
    fun playOrPause() {
        if (vvVideo.isPlaying) {
            pause()
        } else {
            resume()
        }
    }

    /**
     * Shows the play controls and pauses the player, then cancels pending refreshes so the labels
     * freeze.
     */
    fun pause() {
        play.visibility = View.VISIBLE
        ivPauseOrPlay.setImageResource(R.drawable.zanim_ic_video_play_low)
        vvVideo.pause()
        myHandler.removeMessages(UPDATE_VIDEO_NUM)
    }

    fun setURLEmpty(msg: String, context:String) {
        tvMsg.text = msg
        // An empty string hides the second line. A non-empty one only sets its text, so a line
        // hidden earlier stays hidden.
        if (context.isEmpty()) {
            tvMsgContext.visibility = View.GONE
        } else {
            tvMsgContext.text = context
        }
    }

    /**
     * Only pending refresh messages are cancelled, and the VideoView itself is left as it is. The
     * host should call this when it is destroyed so the handler stops updating the views.
     */
    fun onDestroy() {
        myHandler.removeMessages(UPDATE_VIDEO_NUM)

    }

}
