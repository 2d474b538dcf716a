package com.youzan.mobile.zanim.frontend.view

/**
 * One-second tick while recording: counts the seconds and stops the recording at the view's
 * maximum time, otherwise schedules the next tick.
 */
internal class ZanVideoRecordViewRunnable(private val view: ZanVideoRecordView) : Runnable {

    override fun run() {
        view.timer++
        if (view.timer >= view.recordMaxTime) {
            view.timer = 0
            view.stopRecord()
        } else {
            view.handler.postDelayed(this, 1000)
        }
    }
}
