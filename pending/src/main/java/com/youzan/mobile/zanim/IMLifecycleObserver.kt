package com.youzan.mobile.zanim

import android.util.Log
import c.n.h_2
import c.n.j_2
import c.n.r

/**
 * Each event simply invokes the matching lambda; no state is kept between events.
 */
class IMLifecycleObserver(val imResume: () -> Unit, val imStop: () -> Unit) : j_2 {
    @r(h_2.a_2.ON_STOP)
    fun onEnterBackground() {
        Log.i("ZanIM", "onEnterBackground()")
        imStop.invoke()
    }


    @r(h_2.a_2.ON_START)
    fun onEnterForeground() {
        Log.i("ZanIM", "onEnterForeground()")
        imResume.invoke()
    }
}
