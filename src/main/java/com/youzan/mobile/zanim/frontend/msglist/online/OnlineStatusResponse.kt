/*
 * Wraps the Gson-parsed response object and forwards its three accessors, so callers read the
 * status without reaching into data.
 */
package com.youzan.mobile.zanim.frontend.msglist.online

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class OnlineStatusResponse(
        @SerializedName("response")
        val data: OnlineStatus
) : BaseResponse() {
    fun webOnline() = data.webOnline()
    fun mobileNotice() = data.mobileNotice()
    fun mobileOnlineStatus() = data.mobileOnlineStatus()
}
