/*
 * Forwards lifecycle events to two lambdas: ON_START runs imResume and ON_STOP runs imStop.
 * Whichever owner it observes decides when IM resumes and stops.
 */
package com.youzan.mobile.zanim

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class IMLifecycleObserver(val imResume: () -> Unit, val imStop: () -> Unit) : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() {
        Log.i("ZanIM", "onEnterBackground()")
        imStop.invoke()
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() {
        Log.i("ZanIM", "onEnterForeground()")
        imResume.invoke()
    }
}
