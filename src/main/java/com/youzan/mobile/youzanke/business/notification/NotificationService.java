/*
 * Retrofit interface for four GET requests that fetch notices, alerts, order status counts and the
 * cart count for an account or buyer id sent as a query parameter. Each returns an RxJava
 * Observable of the raw Response, so callers can check the HTTP status before unwrapping the
 * ApiResponse body.
 */
package com.youzan.mobile.youzanke.business.notification;

import app.remote.model.ApiResponse;

import com.youzan.mobile.youzanke.medium.base.entity.Alert;
import com.youzan.mobile.youzanke.medium.base.entity.Notice;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * des: 通知拉取服务
 */
public interface NotificationService {

    @GET("mars.notice/1.0.0/notice")
    Observable<Response<ApiResponse<Notice>>> getNotice(
            @Query("account_id") long accountId);

    @GET("mars.notice/1.0.0/alert")
    Observable<Response<ApiResponse<Alert>>> getAlert(
            @Query("account_id") long accountId);

    @GET("mars.order/1.0.0/notification")
    Observable<Response<ApiResponse<OrderNotification>>> getOrderNotification(
            @Query("buyer_id") long buyerId);


    @GET("mars.order/1.0.0/cartnum")
    Observable<Response<ApiResponse<Integer>>> getShopCartNum(
            @Query("buyer_id") long buyerId);
}
