/*
 * Unwraps a summary setting response to its settings object, dropping the rest of the envelope.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.summary.remote.SummarySettingResponse

import io.reactivex.functions.Function

internal object SummarySettingsMapper :
        Function<SummarySettingResponse, SummarySettingResponse.Settings> {
    override fun apply(t: SummarySettingResponse) = t.settings
}
