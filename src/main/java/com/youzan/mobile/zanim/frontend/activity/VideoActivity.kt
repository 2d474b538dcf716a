package com.youzan.mobile.zanim.frontend.activity

import android.os.Bundle
import android.view.View
import com.youzan.mobile.zanim.frontend.view.ZanVideoView

/**
 * Plays a chat video full screen. Extras: "videoUrl"; with "time" (sent at), "currentTime" and
 * "interval" (validity) in ms, a video older than its validity is shown as expired instead.
 */
class VideoActivity : BaseActivity() {

    private lateinit var videoView: ZanVideoView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        videoView = ZanVideoView(this)
        setContentView(videoView)
        val url = intent.getStringExtra("videoUrl") ?: ""
        val time = intent.getLongExtra("time", 0L)
        val currentTime = intent.getLongExtra("currentTime", 0L)
        val interval = intent.getLongExtra("interval", 0L)
        if (time > 0L && interval > 0L && currentTime - time > interval) {
            videoView.setPlayVisibility(View.GONE)
            videoView.setInvalid(View.VISIBLE)
            videoView.setURLEmpty("视频已过期", "")
        } else {
            videoView.setStartUrl(url)
        }
    }

    override fun onPause() {
        super.onPause()
        videoView.pause()
    }

    override fun onDestroy() {
        videoView.onDestroy()
        super.onDestroy()
    }
}
