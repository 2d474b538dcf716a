/*
 * Holds the summary feature switches returned under the JSON "response" key.
 */
package com.youzan.mobile.zanim.frontend.summary.remote

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

class SummarySettingResponse : BaseResponse() {

    @SerializedName("response")
    lateinit var settings: Settings

    /**
     * Each flag switches on one behaviour: summarizing, the timeout prompt or the quit prompt.
     */
    data class Settings(
            @SerializedName("consult_summarize_enabled")
            val consultSummarizeEnabled: Boolean,
            @SerializedName("timeout_prompt_enabled")
            val timeoutPromptEnabled: Boolean,
            @SerializedName("quit_prompt_enabled")
            val quitPromptEnabled: Boolean
    )
}
