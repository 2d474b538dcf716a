/*
 * Gson model of a product-card message. It holds a cover image, title, shop name, link, kdtId,
 * site id and name, a raw JSON detail, and the plain fields source, endpoint, price and
 * nativeDetail. getDetail turns the stored detail tree back into JSON text on each call. getAlias
 * always returns null.
 */
package com.youzan.mobile.youzanke.business.message.im.entity;

import app.common.util.StringUtils2;

import androidx.annotation.Keep;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class ConversationTopicImMessageEntity extends ImMessageEntity implements Serializable {

    @SerializedName("img_url") public String goodsCoverUrl;
    @SerializedName("title") public String goodsName;
    @SerializedName("team_name") public String shopName;
    @SerializedName("link") public String goodsUrl;
    @SerializedName("kdt_id") public String kdtId;
    /**
     * A boxed Long, so a missing site_id stays null instead of becoming 0.
     */
    @SerializedName("site_id") public Long siteId;
    @SerializedName("site_name") public String siteName;
    /**
     * Stored as a JsonElement so any JSON shape is accepted. getDetail returns null when the key
     * was absent.
     */
    public JsonElement detail;
    public String source;
    public String endpoint;
    public String price; // 商品价格
    public String nativeDetail;

    public String getDetail() {
        return detail == null ? null : detail.toString();
    }

    public String getAlias() {
        return null;
    }

    public String getEndPoint() {
        return endpoint;
    }

    public String getGoodsCoverUrl() {
        return goodsCoverUrl;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsPrice() {
        return price;
    }

    public String getGoodsUrl() {
        return goodsUrl;
    }

    public String getKdtId() {
        return kdtId;
    }

    public String getShopName() {
        return shopName;
    }

    public Long getSiteId() {
        return siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getSource() {
        return source;
    }

    public boolean isValid() {
        return StringUtils2.isAllEmpty(new CharSequence[]{goodsCoverUrl, goodsName, goodsUrl});
    }
}
