/*
 * Goods record filled by Gson from snake_case keys, where the JSON may carry the same value under
 * two keys. Its getters pick between those pairs: each returns the preferred field when
 * StringUtils2 finds it non-empty, then tries the alternate. isSoldOut turns the numeric
 * soldStatus code into a flag.
 */
package com.youzan.mobile.youzanke.medium.base.entity;

import app.common.util.StringUtils2;

import com.google.gson.annotations.SerializedName;

public class Goods {

    public String alias;

    @SerializedName("detail_url")
    public String detailUrl;

    @SerializedName("goods_id")
    public String goodsId;

    public String id;

    @SerializedName("image_url")
    public String imageUrl;

    @SerializedName("is_display")
    public String isDisplay;

    @SerializedName("pic_url")
    public String picUrl;

    public String price;

    @SerializedName("sale_price")
    public String salePrice;

    @SerializedName("sold_status")
    public int soldStatus;

    public String title;

    public String url;

    /**
     * Prefers goodsId, then id, and returns "" when both are empty, so callers never receive null
     * from this getter.
     */
    public String getId() {
        if (StringUtils2.isNotEmpty(goodsId)) {
            return goodsId;
        }
        if (StringUtils2.isNotEmpty(id)) {
            return id;
        }
        return "";
    }

    /**
     * Prefers imageUrl, then picUrl; when both are empty it still returns imageUrl, so the result
     * can be null or "".
     */
    public String getPicUrl() {
        if (StringUtils2.isNotEmpty(imageUrl)) {
            return imageUrl;
        }
        if (StringUtils2.isNotEmpty(picUrl)) {
            return picUrl;
        }
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Prefers url, then detailUrl; the final fallback is detailUrl itself, so the result can be
     * null or "" when neither is set.
     */
    public String getUrl() {
        if (StringUtils2.isNotEmpty(url)) {
            return url;
        }
        if (StringUtils2.isNotEmpty(detailUrl)) {
            return detailUrl;
        }

        return detailUrl;
    }

    /**
     * Only status code 2 counts as sold out; the unset default 0 and every other value read as
     * available.
     */
    public boolean isSoldOut() {
        return soldStatus == 2;
    }
}
