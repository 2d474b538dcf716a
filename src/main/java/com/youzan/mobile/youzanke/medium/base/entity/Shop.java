/*
 * Shop record bound by Gson, including a nested list of Goods and a nested certification object.
 * Its getters choose between alternate name and URL fields. They also turn the numeric and string
 * codes into booleans: certification succeeds only for one type and status pair, and any positive
 * isCollected counts as collected.
 */
package com.youzan.mobile.youzanke.medium.base.entity;

import app.common.util.StringUtils2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Shop {

    @SerializedName("certification")
    public CertifyStatus certifyStatus;

    @SerializedName("goodsTotal")
    public int goodsCount;

    @SerializedName("goods")
    public List<Goods> goodsList;

    public String id;

    @SerializedName("is_collected")
    public int isCollected;

    @SerializedName("is_join_deposit")
    public boolean isJoinDeposit;

    @SerializedName("kdt_id")
    public String kdtId;

    public String logo;

    @SerializedName("shop_name")
    public String shopName;

    @SerializedName("shop_url")
    public String shopUrl;

    @SerializedName("team_name")
    public String teamName;

    public String url;

    public String getCover() {
        return logo;
    }

    /**
     * Falls back to teamName when shopName is empty; teamName is not checked, so the result may
     * still be null or empty.
     */
    public String getShopName() {
        if (StringUtils2.isEmpty(shopName)) {
            return teamName;
        }
        return shopName;
    }

    /**
     * Tries shopUrl, then url, and returns "" rather than null when both are empty.
     */
    public String getShopUrl() {
        if (StringUtils2.isNotEmpty(shopUrl)) {
            return shopUrl;
        }
        if (StringUtils2.isNotEmpty(url)) {
            return url;
        }
        return "";
    }

    /**
     * A missing certification object means not certified; otherwise type must equal "2" and status
     * must equal "0".
     */
    public boolean isCertifySucceed() {
        if (certifyStatus == null) {
            return false;
        }
        return StringUtils2.equals("2", certifyStatus.type) && StringUtils2.equals("0", certifyStatus.status);
    }

    /**
     * Any positive value means collected; 0 and negative values do not.
     */
    public boolean isCollected() {
        return isCollected > 0;
    }

    /**
     * Gson fills this from the "certification" object; both codes stay strings and are compared as
     * text in isCertifySucceed.
     */
    public static final class CertifyStatus {
        public String status;
        public String type;
    }

}
