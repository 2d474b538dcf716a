/*
 * Label categories for conversation sources, each pairing a type string with a colour resource.
 */
package com.youzan.mobile.zanim.model

import com.youzan.mobile.zanim.R

/**
 * color holds an R.color resource id, not an ARGB value; getLabel in LabelKt picks the constant
 * from a source string.
 */
enum class Label(val type: String, val color: Int) {
    WECHAT("", R.color.zanim_label_official_account),
    MINI_APP("", R.color.zanim_label_miniapp),
    APP_OPEN_SHOP("", R.color.zanim_label_app_shop_open),
    APP_MASTER("", R.color.zanim_label_app_master),
    APP_SHOP("", R.color.zanim_label_app_shop),
    DISTRIBUTION("", R.color.zanim_label_distribution),
    WSC("", R.color.zanim_label_wsc),
    MARS("", R.color.zanim_label_mars),
    YOUZAN_MINI_APP("", R.color.zanim_label_youzan_miniapp),
    WSC_UNKNOWN("", R.color.zanim_label_youzan_wsc_bigfans),
    BROWSER_GUEST_UNKNOWN("", R.color.zanim_label_youzan_wsc_browser_guest),
    /**
     * Fallback used for admin, null and unmatched sources.
     */
    UNKNOWN("", R.color.zanim_label_default)
}
