/*
 * Detects a dead connection by pinging on a fixed schedule. Each tick either asks the
 * HeartbeatDial to ping or, after too many unanswered pings, stops itself and reports breakDown.
 * pong resets the unanswered count. The started flag turns repeated start or stop calls into
 * no-ops.
 */
package com.youzan.mobile.zanim

import android.util.Log
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

internal class Heartbeat(private val manager: HeartbeatDial) : Runnable {

    private val scheduledExecutorService: ScheduledExecutorService = Executors.newScheduledThreadPool(1)

    private var future: ScheduledFuture<*>? = null

    val pingStack = AtomicInteger(0)

    private val started = AtomicBoolean(false)

    override fun run() {
        if (timeout()) {
            stop()
            manager.breakDown()
        } else {
            manager.ping()
        }
    }

    private fun timeout(): Boolean {
        // getAndIncrement returns the old count. With no pongs, the ticks at 0, 10, 20, 30 and 40
        // seconds ping (counts 0 to 4), and the tick at 50 seconds sees 5 and breaks down.
        return pingStack.getAndIncrement() >= THRESHOLD
    }

    fun start() {
        if (started.getAndSet(true)) return
        Log.i("ZanIM", "heart beat start")
        pingStack.lazySet(0)
        future = scheduledExecutorService.scheduleAtFixedRate(this, 0, DELAY, TimeUnit.SECONDS)
    }

    fun pong() {
        if (!started.get()) {
            Log.i("ZanIM", "heartbeat pong: not started")
            return
        }
        pingStack.lazySet(0)
    }

    fun stop() {
        Log.i("ZanIM", "stop heartbeat, pingStack.size = ${pingStack.get()}")
        if (!started.getAndSet(false)) return
        pingStack.set(0)
        future?.cancel(true)
    }

    companion object {
        private const val DELAY = 10L
        private const val THRESHOLD = 5
    }
}
