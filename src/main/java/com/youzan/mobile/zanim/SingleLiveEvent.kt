/*
 * A LiveData that delivers each set value at most once. setValue raises a pending flag, and each
 * wrapped observer passes a change on only if it can clear that flag first. With several
 * observers, only the first to clear the flag sees the value.
 */
package com.youzan.mobile.zanim

import android.util.Log

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : MutableLiveData<T>() {

    private val mPending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
        }

        // Observe the internal MutableLiveData
        super.observe(owner, object: Observer<T> {
            override fun onChanged(t: T?) {
                // If the owner becomes active again, LiveData re-sends the last value, but the
                // flag is already cleared, so that value is not delivered twice.
                if (mPending.compareAndSet(true, false)) {
                    observer.onChanged(t)
                }
            }
        })
    }

    @MainThread
    override fun setValue(value: T?) {
        mPending.set(true)
        super.setValue(value)
    }

    /**
     * Emits a null value.
     */
    @MainThread
    fun call() {
        // This goes through setValue, so the flag is raised and observers receive null.
        value = null
    }

    companion object {
        var TAG = "SingleLiveEvent"
    }
}
