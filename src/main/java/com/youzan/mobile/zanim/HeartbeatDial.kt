package com.youzan.mobile.zanim

/**
 * What Heartbeat drives: a ping every beat, breakDown when pongs stop coming.
 */
interface HeartbeatDial {
    fun ping()

    fun breakDown()
}
