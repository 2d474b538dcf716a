package com.youzan.mobile.zanim.model.message

import com.google.gson.annotations.SerializedName

/**
 * 消息 - "我要购买"商品链接
 *
 */
data class MessageGoodsToSend(
        @SerializedName("title")
        val title: String?,
        @SerializedName("cover")
        val cover: String?,
        @SerializedName("link")
        val link: String?,
        @SerializedName("desc")
        val price: String?
)
