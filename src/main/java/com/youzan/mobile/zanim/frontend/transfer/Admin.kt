/*
 * Describes a customer-service agent that a chat can be transferred to, filled from JSON by Gson
 * through the serialized names, with onlineStatus turning its fields into a single
 * MobileOnlineStatus.
 */
package com.youzan.mobile.zanim.frontend.transfer

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.zanim.frontend.msglist.online.MobileOnlineStatus

/**
 * 转接客服
 */
data class Admin(
        @SerializedName("admin_id")
        var adminId: String? = null,

        @SerializedName("web_online")
        var webOnline: Boolean = false,

        @SerializedName("role_name")
        var roleName: String? = null,

        @SerializedName("transfer_in_num")
        var transferInNum: Int = 0,

        @SerializedName("avatar")
        var avatar: String? = null,

        @SerializedName("mobile")
        var mobile: String? = null,

        @SerializedName("busy")
        var busy: Boolean = false,

        @SerializedName("mobile_online")
        var mobileOnline: Boolean = false,

        @SerializedName("nick_name")
        var nickName: String = "",

        var isSelected: Boolean = false,

        var status: Int = -1
) {

    /**
     * The numeric status field takes priority, and the online and busy flags are used only while
     * status is negative.
     */
    fun onlineStatus(): MobileOnlineStatus {
        // With the default status of -1, the flags decide: neither mobileOnline nor webOnline set
        // gives HOLD.
        return if (status < 0) {
            return if (mobileOnline || webOnline) {
                if (mobileOnline || webOnline) {
                    // When the agent is online on either channel, busy wins, so webOnline=true
                    // with busy=true gives BUSY; without busy the result is ONLINE.
                    if (busy) {
                        MobileOnlineStatus.BUSY
                    } else if (mobileOnline || webOnline && !busy) {
                        MobileOnlineStatus.ONLINE
                    } else {
                        MobileOnlineStatus.HOLD
                    }
                } else {
                    MobileOnlineStatus.HOLD
                }
            } else {
                MobileOnlineStatus.HOLD
            }
        } else {
            // For example, status 2 gives BUSY whatever the flags say, and status 0 gives HOLD.
            when (status) {
                1 -> MobileOnlineStatus.ONLINE
                2 -> MobileOnlineStatus.BUSY
                else -> MobileOnlineStatus.HOLD
            }
        }
    }
}
