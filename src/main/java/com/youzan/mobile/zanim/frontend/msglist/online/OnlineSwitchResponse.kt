/*
 * Result of a switch call. Gson fills response from the JSON field, and the private setter keeps
 * other code from changing it.
 */
package com.youzan.mobile.zanim.frontend.msglist.online

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

class OnlineSwitchResponse: BaseResponse() {
    @SerializedName("response")
    var response: String? = null
        private set
}
