/*
 * Holds presence flags that Gson parses from the server's snake_case fields, and reduces the
 * mobile flags to one MobileOnlineStatus. The flags are mutable, so the derived status follows
 * whatever values they hold when mobileOnlineStatus is called.
 */
package com.youzan.mobile.zanim.frontend.msglist.online

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.zanim.frontend.msglist.online.MobileOnlineStatus.BUSY
import com.youzan.mobile.zanim.frontend.msglist.online.MobileOnlineStatus.HOLD
import com.youzan.mobile.zanim.frontend.msglist.online.MobileOnlineStatus.ONLINE

/**
 * @property webOnline 是否连上了PC
 * @property mobileOnline 是否连上了APP
 * @property busy 是否忙碌
 * @property mobileNotice 是否允许通知
 */
data class OnlineStatus(
        @SerializedName("web_online")
        var webOnline: Boolean,
        @SerializedName("busy")
        var busy: Boolean,
        @SerializedName("mobile_notice")
        var mobileNotice: Boolean,
        @SerializedName("mobile_online")
        var mobileOnline: Boolean
) {

    fun webOnline() = webOnline

    fun mobileNotice() = mobileNotice
    /**
     * Being offline on mobile outranks busy. mobileOnline=false gives HOLD even when busy=true.
     * mobileOnline=true gives BUSY with busy=true and ONLINE with busy=false.
     */
    fun mobileOnlineStatus(): MobileOnlineStatus {
        return if (!mobileOnline) {
            HOLD
        } else if (mobileOnline && busy) {
            BUSY
        } else if (mobileOnline && !busy){
            ONLINE
        } else {
            // Impossible to reach here!!!
            HOLD
        }
    }

}
