package com.youzan.mobile.zanim.model.message

import com.google.gson.annotations.SerializedName

/**
 * 消息 - 订单检查
 *
 */
data class MessageCheckOrder(
        @SerializedName("order_no")
        val orderNumber: String,
        @SerializedName("goods_name")
        val goodsName: String,
        @SerializedName("goods_image")
        val goodsImage: String,
        @SerializedName("goods_price")
        val goodsPrice: String,
        @SerializedName("goods_num")
        val goodsNumber: String,
        @SerializedName("real_order_price")
        val totalPrice: String,
        @SerializedName("goods_item")
        val goodsItem: String,
        @SerializedName("receiver_name")
        val receiverName: String,
        @SerializedName("receiver_tel")
        val receiverTel: String,
        @SerializedName("country")
        val country: String?,
        @SerializedName("city")
        val city: String?,
        @SerializedName("district")
        val district: String?,
        @SerializedName("detail")
        val detail: String?,
        @SerializedName("province")
        val province: String?,
        @SerializedName("address_id")
        val addressId: Long
)
