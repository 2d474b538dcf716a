/*
 * Holds the display data for one step of a step indicator: its status, a title that may be bold, a
 * subtitle and a time.
 */
package com.youzan.retail.ui.widget

import androidx.annotation.Keep

/**
 * Step步骤条
 */
class StepIndicator {
    @Keep
    data class Step(var status: Status? = null,
                    var title: String? = null,
                    var titleBold: Boolean = false,
                    var subTitle: CharSequence? = null,
                    var time: String? = null)
}
