/*
 * Hosts a full-screen ZanVideoRecordView and turns its completion callback into this activity's
 * result, with the four values as extras under the companion's keys, then finishes. The view's own
 * onStop and onDestroy are forwarded from the matching lifecycle calls.
 */
package com.youzan.mobile.zanim.frontend.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.youzan.mobile.zanim.frontend.view.ZanVideoRecordView

/**
 * Records a short video; on submit returns RESULT_OK with the file path, first-frame image path,
 * duration (ms) and size (bytes).
 */
class VideoRecordActivity : BaseActivity() {

    private lateinit var recordView: ZanVideoRecordView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view is built here in code; onStop and onDestroy both read the lateinit field, so it
        // must be set before either runs.
        recordView = ZanVideoRecordView(this)
        setContentView(recordView)
        recordView.setOnCompleteCallback(object : ZanVideoRecordView.OnCompleteCallback {
            override fun onComplete(path: String, imgPath: String, time: Long, size: Long) {
                setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra(VIDEOURL, path)
                    putExtra(THUMBURL, imgPath)
                    putExtra(TIME, time)
                    putExtra(SIZE, size)
                })
                finish()
            }
        })
    }

    override fun onStop() {
        super.onStop()
        recordView.onStop()
    }

    override fun onDestroy() {
        // The view is torn down before super.onDestroy, while the activity is still intact.
        recordView.onDestroy()
        super.onDestroy()
    }

    /**
     * Callers read the result Intent with these keys; TIME and SIZE are Long extras.
     */
    companion object {
        const val VIDEOURL = "video_url"
        const val THUMBURL = "thumb_url"
        const val TIME = "time"
        const val SIZE = "size"
    }
}
