/*
 * Retrofit interface for the shop management endpoints. Every method is a GET whose arguments
 * become query parameters. Each returns an RxJava Observable of a Retrofit Response, so callers
 * can read both the HTTP status and the decoded body. The request is made only when the Observable
 * is subscribed. Reads, updates and deletes alike send their data through the query string.
 */
package com.youzan.mobile.youzanke.business.shopmanage.remote;

import app.remote.model.ApiResponse;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ShopManageService {

    /**
     * 获取模板列表
     *
     * @param operator {@link String}
     * @param page     {@link int}
     * @param pageSize {@link int}
     * @return {@link ShopTemplateResponse}
     */
    @GET("ad.youzanke.page.template.list/1.0.0/fetch")
    Observable<Response<ShopTemplateResponse>> getTemplateList(
            @Query("operator") final String operator,
            @Query("page") final int page,
            @Query("page_size") final int pageSize);

    /**
     * is_invalidate is sent as an int flag; the reply carries a Paginator plus the ShopManageInfo
     * items of that page.
     */
    @GET("ad.youzanke.recommend.item.list/1.0.0/fetch")
    Observable<Response<ShopManageResponse>> getRecommendList(
            @Query("is_invalidate") final int isInvalidate,
            @Query("operator") final String operator,
            @Query("page") final int page,
            @Query("page_size") final int pageSize,
            @Query("request_origin") final String requestOrigin);

    /**
     * The new recommendation text travels as a query parameter, which Retrofit URL-encodes; the
     * body is an ApiResponse typed with Object.
     */
    @GET("ad.youzanke.recommend.item.reason/1.0.0/update")
    Observable<Response<ApiResponse<Object>>> reasonUpdate(
            @Query("operator") final String operator,
            @Query("goods_id") final long goodsId,
            @Query("request_origin") final String requestOrigin,
            @Query("recommend_reason") final String recommendReason);

    @GET("ad.youzanke.cps.recommend.item/1.0.0/delete")
    Observable<Response<ApiResponse<Object>>> deleteRecommend(
            @Query("operator") final String operator,
            @Query("goods_id") final long goodsId,
            @Query("request_origin") final String requestOrigin);

    /**
     * goods_ids carries several ids in one String; how they are joined is up to the caller.
     */
    @GET("ad.youzanke.cps.recommend.item/1.0.0/batchdelete")
    Observable<Response<ApiResponse<Object>>> batchdelete(
            @Query("operator") final String operator,
            @Query("goods_ids") final String goodsIds,
            @Query("request_origin") final String requestOrigin);

    /**
     * templateId is a boxed Long; passing null makes Retrofit leave template_id out of the URL.
     */
    @GET("ad.youzanke.cps.promotion.batch.page/1.0.0/add")
    Observable<Response<PromotionBatchResponse>> promotionBatch(
            @Query("operator") final String operator,
            @Query("request_origin") final String requestOrigin,
            @Query("goods_alias_list") final String aliasList,
            @Query("template_id") final Long templateId);

    /**
     * Single-item variant of promotionBatch, keyed by one alias; it shares PromotionBatchResponse
     * for the long and short URLs.
     */
    @GET("ad.youzanke.cps.promotion.info/1.0.0/add")
    Observable<Response<PromotionBatchResponse>> promotionOne(
            @Query("operator") final String operator,
            @Query("is_sale_up") final int isSaleUp,
            @Query("alias") final String alias,
            @Query("product_type") final int productType,
            @Query("slot_id") final String slotId);

    @GET("ad.youzanke.cps.recommend.config/1.0.0/fetch")
    Observable<Response<ShopConfigResponse>> getMine(
            @Query("operator") final String operator,
            @Query("request_origin") final String requestOrigin);

    @GET("ad.youzanke.cps.recommend.item/1.0.0/batchtop")
    Observable<Response<ApiResponse<Object>>> batchtop(
            @Query("operator") final String operator,
            @Query("goods_ids") final String goodsIds,
            @Query("request_origin") final String requestOrigin);

}
