/*
 * Public string codes for message kinds, matched as plain strings. Only MULTICARD, CARD, LINK,
 * NEWS, SCAN, TEXT, IMAGE, MUSIC, VIDEO, VOICE and LOCATION pass messageNeedShow; every other code
 * counts as not shown.
 */
package com.youzan.mobile.zanim.model

object MessageType {

    const val FAQ = "faq"
    const val TEXT = "text"
    const val IMAGE = "image"
    const val VOICE = "voice"
    const val VIDEO = "video"
    const val ORDER_DETAIL = "order_detail"
    const val PRODUCT_DETAIL = "product_detail"
    const val CARD = "card"
    const val MULTICARD = "multicard"
    const val EVALUATION = "evaluation"
    /**
     * "linkcard" and LINK's "link" are separate codes, and only "link" passes messageNeedShow.
     */
    const val LINK_CARD = "linkcard"
    const val LINK = "link"
    const val LOCATION = "location"
    const val NOTICE = "notice"
    const val EVENT = "event"
    const val GOODS_TO_SEND = "goods_to_send"
    /**
     * The value "card_text" does not follow the constant's name, so match on the value.
     */
    const val CHECK_CARD_TEXT = "card_text"
    /**
     * 确认下单
     */
    const val CHECK_ORDER = "check_order"
    /**
     * 扫码
     */
    const val SCAN = "scan"
    /**
     * 通知
     */
    const val NOTIFICATION = "notification"

    const val NEWS = "news"
    const val MARKDOWN = "markdown"
    const val PERSIST_NOTICE = "persistnotice"
    const val QRCODE = "qrcode"

    const val MINI_PROGRAM = "miniprogrampage"
    const val MINI_PROGRAM_EVALUATION = "evaluation_miniprogrampage"
    const val SOURCE_CARD = "sourcecard"
    // socket 推送消息
    const val SOCKET_PUSH = "socketPush"
    const val MUSIC = "music"

}
