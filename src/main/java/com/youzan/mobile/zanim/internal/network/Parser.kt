package com.youzan.mobile.zanim.internal.network

/**
 * Gets every line read from the IM socket.
 */
interface Parser {
    fun parse(data: String)
}
