package com.youzan.mobile.zanim

object State {

    /**
     * Connecting to the IM server.
     */
    val IM_CONNECTING: Int = 0

    /**
     * Connected to the IM server.
     */
    var IM_CONNECTED: Int = 1

    /**
     * Disconnected from the IM server.
     */
    var IM_DISCONNECTED: Int = 2

    /**
     * Authentication succeeded.
     */
    var IM_AUTH_OK: Int = 3

    /**
     * Authentication failed.
     */
    var IM_AUTH_FAILED: Int = 4

    /**
     * Kicked off.
     */
    var IM_KICK_OFF: Int = 5

    /**
     * Server invalid.
     */
    var IM_SERVER_INVALID: Int = 6
}
