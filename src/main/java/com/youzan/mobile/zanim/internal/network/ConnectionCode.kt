/*
 * Status codes reported with connection state changes: 200 for success and 5xx values for failures
 * during connect, read or write. The private setters make them read-only outside this object.
 */
package com.youzan.mobile.zanim.internal.network

internal object ConnectionCode {
    var SUCCESS = 200
        private set
    var REQUEST_DISCONNECT = 501
        private set
    var CONN_TIME_OUT = 502
        private set
    var CONN_IO_EXCEPTION = 503
        private set
    var CONN_SECUTIRY_EXCEPTION = 504
        private set
    var UNKNOWN_EXCEPTION = 505
        private set
    var READ_EXCEPTION = 506
        private set
    var WRITE_IO_EXCEPTION = 507
        private set
    var WRITE_UNKNOWN_EXCEPTION = 508
        private set
}
