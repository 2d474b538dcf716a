package com.youzan.mobile.zanim.model.message

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 用户IM客服订单信息
 */
@Keep
data class MessageOrder(

        @SerializedName("order_id") val orderId: Long,

        @SerializedName("order_no") val orderNo: String,

        @SerializedName("order_state") val orderState: String,

        @SerializedName("goods_image") val goodsImage: String,

        @SerializedName("goods_name") val goodsName: String,

        /*商品单价*/
        @SerializedName("goods_price") val goodsPrice: Long,

        /*商品数量*/
        @SerializedName("goods_num") val goodsNum: Int,

        @SerializedName("buy_num") val buyNum: Int,

        @SerializedName("current_logistics_station") val currentLogisticsStation: String?

) {

}
