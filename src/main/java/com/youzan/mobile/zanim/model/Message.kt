package com.youzan.mobile.zanim.model

internal fun messageNeedShow(type: String): Boolean {
    return when (type) {
        MessageType.MULTICARD,
        MessageType.CARD,
        MessageType.LINK,
        MessageType.NEWS,
        MessageType.SCAN,
        MessageType.TEXT,
        MessageType.IMAGE,
        MessageType.MUSIC,
        MessageType.VIDEO,
        MessageType.VOICE,
        MessageType.LOCATION-> true
        else-> false
    }
}
