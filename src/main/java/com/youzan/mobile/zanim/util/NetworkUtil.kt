/*
 * Answers two connectivity questions from the platform ConnectivityManager: whether the active
 * network is connected, and whether it is Wi-Fi. Both look the service up through the application
 * context and report false when the service or the active network is absent.
 */
package com.youzan.mobile.zanim.util

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {
    /**
     * 网络是否可用
     * 需要访问网络权限 `android.permission.ACCESS_NETWORK_STATE`
     * @param context 上下文
     * @return `true`：网络可用 `false`：网络不可用
     */
    fun isNetWorkAvailable(context: Context): Boolean {
        val connectivity = context.applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (connectivity != null) {
            val info = connectivity.activeNetworkInfo
            // An active network that exists but is not yet connected counts as unavailable.
            if (info != null && info.isConnected) {
                return true
            }
        }
        return false
    }

    /**
     * 判断wifi是否连接
     *
     *
     * 需添加权限 `<uses-permission
     * android:name="android.permission.ACCESS_NETWORK_STATE"/>`
     *
     * @param context 上下文
     * @return `true`: 是<br></br>`false`: 否
     */
    fun isWifiConnected(context: Context): Boolean {
        val connectivity = context.applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (connectivity != null) {
            val info = connectivity.activeNetworkInfo
            if (info != null) {
                // Only the network type is compared here, not isConnected, so an active Wi-Fi
                // network reports true whatever its connection state.
                return info.type == ConnectivityManager.TYPE_WIFI
            }
        }
        return false
    }
}
