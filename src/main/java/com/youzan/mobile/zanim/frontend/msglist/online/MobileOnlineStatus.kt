/*
 * Three mobile presence states, each carrying an integer code in state.
 */
package com.youzan.mobile.zanim.frontend.msglist.online

enum class MobileOnlineStatus(val state: Int) {
    HOLD(0), ONLINE(1), BUSY(2)
}
