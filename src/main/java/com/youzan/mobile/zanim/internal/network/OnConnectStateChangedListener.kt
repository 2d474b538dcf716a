package com.youzan.mobile.zanim.internal.network

interface OnConnectStateChangedListener {
    /**
     * 连接状态发生改变
     * @param oldState 旧状态
     * @param newState 新状态
     * @param errorMessage 错误信息，如没有可为空串。
     */
    fun onStateChanged(oldState: Int, newState: Int, errorMessage: String)

    companion object {
        const val CONNECTING = 0
        const val CONNECTED = 1
        const val DISCONNECTED = 2
    }
}
