/*
 * Holds event name strings for internal IM tracking.
 */
package com.youzan.mobile.zanim

object AnalysisInternal {

    val ZIM_ACTIVE_USER = "ZIM_ACTIVE_USER"
    val ZIM_SOCKET_DISCONNECT = "ZIM_SOCKET_DISCONNECT"
}
