package com.youzan.mobile.zanim.util

import java.util.Locale

object NumberFormatUtils {

    /**
     * Amount with two decimals, e.g. 19.9 gives "19.90".
     */
    @JvmStatic
    fun format(value: Double): String = String.format(Locale.getDefault(), "%.2f", value)
}
