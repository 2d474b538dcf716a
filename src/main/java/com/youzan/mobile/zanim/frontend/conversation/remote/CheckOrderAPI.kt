package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.zanim.frontend.response.StringResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Desc:订单api
 *
 */
interface CheckOrderAPI {

    /**
     * 获取备注
     */
    @GET("youzan.message.order.remark/1.0.0/get")
    fun getOrderRemark(@Query("orderNo") orderNumber: String,
                       @Query("kdtId") kdtId: String? = null):
            Observable<Response<StringResponse>>

    /**
     * 修改备注
     */
    @FormUrlEncoded
    @POST("youzan.message.remark/1.0.0/modify")
    fun updateOrderRemark(@Field("orderNo") orderNumber: String,
                          @Field("change") change: String,
                          @Field("conversationId")
                          conversationId: String? = null,
                          @Field("kdtId") kdtId: String? = null):
            Observable<Response<BaseResponse>>

    /**
     * 修改收货地址
     */
    @FormUrlEncoded
    @POST("youzan.message.address/1.0.0/modify")
    fun updateOrderShippingAddress(@Field("addressId") addressId: Long,
                                   @FieldMap params: Map<String, String>):
            Observable<Response<BaseResponse>>
}
