/*
 * Maps a source-type string to a Label by exact matches, then prefix checks, in order, with the
 * first match winning; JvmName fixes the Java class name as LabelKt.
 */
@file:JvmName("LabelKt")

package com.youzan.mobile.zanim.model

/**
 * A null type fails every test, because the safe calls yield null rather than true, so it ends at
 * UNKNOWN; "weixin" gives WECHAT.
 */
fun getLabel(type: String?): Label {
    return when {
        type == "weixin" -> Label.WECHAT
        type == "youzan" -> Label.WSC
        type == "" -> Label.DISTRIBUTION
        type == "open" -> Label.APP_MASTER
        type == "admin" -> Label.UNKNOWN
        type?.startsWith("") == true -> Label.MINI_APP
        type?.startsWith("spotlight_") == true -> Label.MARS
        type?.startsWith("yzWeapp_") == true -> Label.YOUZAN_MINI_APP
        type?.startsWith("guang") == true -> Label.APP_OPEN_SHOP
        type?.startsWith("") == true -> Label.WSC_UNKNOWN
        type?.startsWith("browserGuest") == true -> Label.BROWSER_GUEST_UNKNOWN
        type?.startsWith("tripartite") == true -> Label.APP_SHOP
        // This branch and else both return UNKNOWN.
        type.isNullOrEmpty() -> Label.UNKNOWN
        else -> Label.UNKNOWN
    }
}
