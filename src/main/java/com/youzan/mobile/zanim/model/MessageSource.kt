/*
 * String codes for where a message comes from, visible only inside this module. Callers compare
 * them as plain strings, so the exact spelling of each value matters more than the constant's
 * name.
 */
package com.youzan.mobile.zanim.model

internal object MessageSource {
    const val GOODS = "goods"
    const val ORDER = "order"
    const val HOSTING = "hosting"
    const val PAGE = "page"
    // 会话超时
    const val CONSULATION_TIMEOUT = "consultation_timeout"
    // 欢迎语
    const val WELCOME_REPLY = "welcome_reply"
    /**
     * The value is "realtime_reply", with no underscore between "real" and "time", unlike the
     * constant's name.
     */
    const val REAL_TIME_REPLY = "realtime_reply"
    // 等待回复
    const val WAITING_REPLY = "waiting_reply"
    // 下班回复
    const val OFF_WORK_REPLY = "off_work_reply"
    // 推送
    const val WECHAT_PUSH = "wechat_push"
    // 自动回复
    const val AUTO_REPLY = "auto_reply"
    // faq
    const val FAQ_REPLY = "faq_reply"
    // 订阅消息
    const val WECHAT_TEMPLATE_PUSH = "wechat_template_push"
}
