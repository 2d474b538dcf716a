package com.youzan.mobile.zanim.frontend.transfer.remote;

import com.youzan.mobile.zanim.frontend.response.BooleanResponse;
import com.youzan.mobile.zanim.frontend.response.ShopSettingResponse;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Gateway calls for the shop's IM settings: whether the shop is blacklisted and how customers are
 * distributed, and whether the multi-site edition is enabled.
 */
public interface ShopSettingService {

    @GET("youzan.message.setting.shop/1.0.0/get")
    Observable<Response<ShopSettingResponse>> getShopSetting();

    @GET("youzan.message.site.pro/1.0.0/enable")
    Observable<Response<BooleanResponse>> getSiteProEnable(@Query("kdt_id") String kdtId);
}
