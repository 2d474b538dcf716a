/*
 * Data passed to every share item: texts, link, image, prices, sales count, a batch flag, extra
 * string pairs, and the mini-program path and type. imgUrl is the only field whose JSON key
 * (img_url) differs from its name.
 */
package com.youzan.mobile.youzanke.business.share.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

/**
 * 分享所需相关信息
 */
@Keep
public class ShareInfo {

    /**
     * YZKShareToWxItem compares type against the same literal instead of this constant, so the two
     * must change together.
     */
    public static final String SHARE_MINI_PROGRAM = "share_miniprogram";

    public String name;
    public String title;
    public String desc;
    public String link;
    @SerializedName("img_url")
    public String imgUrl;
    public String avatar;
    public long price;
    public String coupon;
    public long priceAfterCoupon;
    public int totalSoldNum;
    public List<String> aliasList;
    /**
     * 是否为批量分享
     */
    public boolean isBatch;
    /**
     * 透传数据
     */
    public HashMap<String, String> extras;
    /**
     * 小程序path
     */
    public String path;
    /**
     * 分享类型，值为share_miniprogram则分享小程序
     */
    public String type;
}
