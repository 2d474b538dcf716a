/*
 * Retrofit endpoints for goods: a check by alias, plus two list queries that both decode into
 * GoodsListResponse. The collection list pages with max_id and limit. Viewed records page with a
 * page number and page size, and also send a nobody value.
 */
package com.youzan.mobile.youzanke.business.remote;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GoodsService {

    @GET("weapp.spotlight.power.goods/1.0.0/check")
    Call<GoodsCheckResponse> checkGoods(@Query("alias") String alias);

    @GET("mars.collect/1.0.0/getcollectitemlist?with_res_info=1")
    Call<GoodsListResponse> getUserCollection(@Query("max_id") long maxId, @Query("limit") int limit);

    @GET("mars.trade/1.0.0/getgoodsviewrecords")
    Call<GoodsListResponse> getUserViewed(@Query("page") int page, @Query("page_size") int pageSize, @Query("nobody") String nobody);
}
