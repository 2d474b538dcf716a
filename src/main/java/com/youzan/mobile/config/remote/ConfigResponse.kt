/*
 * Gson model for a config response: the JSON key "response" maps to data, which holds a
 * new-version flag, a version id and the raw configs object.
 */
package com.youzan.mobile.config.remote

import androidx.annotation.Keep
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class ConfigResponse : BaseResponse() {

    @SerializedName("response")
    var data: ConfigData? = null

    class ConfigData {
        @SerializedName("hasNewVersion")
        var hasNewVersion: Boolean = false

        @SerializedName("versionId")
        var versionId: Int? = 0

        @SerializedName("configs")
        var configs: JsonObject? = null
    }

}
