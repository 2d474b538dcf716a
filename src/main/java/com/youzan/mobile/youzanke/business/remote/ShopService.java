/*
 * Retrofit endpoints for shop lists, all decoded into ShopListResponse. Bought and collected lists
 * page with max_id and limit, while viewed records page with page and page_size. The bought and
 * viewed calls also send account_id; the collected call does not.
 */
package com.youzan.mobile.youzanke.business.remote;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ShopService {

    @GET("mars.trade/1.0.0/getshopbuyrecords")
    Call<ShopListResponse> getUserBought(@Query("max_id") long maxId, @Query("limit") int limit, @Query("account_id") long shopId);

    @GET("mars.collect/1.0.0/getcollectshoplist?with_res_info=1")
    Call<ShopListResponse> getUserCollection(@Query("max_id") long maxId, @Query("limit") int limit);

    @GET("mars.trade/1.0.0/getshopviewrecords")
    Call<ShopListResponse> getUserViewed(@Query("page") int page, @Query("page_size") int pageSize, @Query("nobody") String nobody, @Query("account_id") long shopId);
}
