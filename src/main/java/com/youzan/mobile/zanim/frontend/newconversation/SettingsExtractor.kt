/*
 * Unwraps a summary-settings response to its settings object, for use as an Rx map step. Nothing
 * else in the response is kept.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.summary.remote.SummarySettingResponse
import io.reactivex.functions.Function

/**
 * 从摘要设置响应中提取设置信息的函数
 */
object SettingsExtractor : Function<SummarySettingResponse, SummarySettingResponse.Settings> {
    override fun apply(response: SummarySettingResponse): SummarySettingResponse.Settings {
        return response.settings
    }
}
