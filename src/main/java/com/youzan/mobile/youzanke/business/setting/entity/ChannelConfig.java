/*
 * Gson-mapped holder of string values keyed by page or feature, read from the chanel_url block of
 * InitConfig. Each @SerializedName gives the JSON key, and fields without one, such as shop, use
 * their field name as the key. No defaults are set, so a key absent from the JSON leaves its field
 * null.
 */
package com.youzan.mobile.youzanke.business.setting.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ChannelConfig {
    //首页
    @SerializedName("home")
    public String home;
    //分类
    @SerializedName("category")
    public String category;
    //买家
    @SerializedName("mai_jia")
    public String maiJia;
    @SerializedName("to_die")
    public String toDie;
    //入驻申请
    @SerializedName("shop_settled")
    public String shopSettled;
    //忘记密码
    @SerializedName("forget_pwd")
    public String forgetPwd;
    @SerializedName("youzan")
    public String youzan;

    @SerializedName("wxd_download")
    public String wxdDownload;  //下载微小店
    @SerializedName("wsc_download")
    public String wscDownload;  //下载微商城
    @SerializedName("pf_download")
    public String pfDownload;
    /**
     * The Java name differs from its JSON key, so the field can be renamed freely, but the
     * annotation value must keep matching the server key.
     */
    @SerializedName("pay_download")
    public String cashDownload;
    //搜索结果页
    @SerializedName("search_result")
    public String searchResult;
    //店铺搜索结果页
    @SerializedName("shop_search_result")
    public String shopSearchResult;
    //维权事项
    @SerializedName("sorder")
    public String rightsOrder;
    @SerializedName("oslist")
    public String orderList;
    //收货地址
    @SerializedName("trade_address")
    public String tradeAddress;
    //店铺详情
    public String shop;
    //商品详情
    @SerializedName("goods_details")
    public String goodsDetails;
    //购物车
    @SerializedName("sgiocart")
    public String cart;
}
