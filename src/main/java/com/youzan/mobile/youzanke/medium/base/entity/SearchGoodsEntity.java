/*
 * Search-result goods item bound by Gson, with @Keep holding the mapped fields through shrinking.
 * Prices and goods id arrive as long integers and are exposed unchanged. getFormatSellNum turns
 * saleNum into display text: small counts print as they are, and counts from ten thousand upward
 * are scaled to units of 万 with at most one decimal place. The result is then passed as the single
 * argument to a format string read from resources.
 */
package com.youzan.mobile.youzanke.medium.base.entity;

import app.common.util.ResourceUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.youzanke.R;

import java.math.BigDecimal;

/**
 * 搜索商品实体类
 */
@Keep
public class SearchGoodsEntity {

    @SerializedName("goods_icon_url")
    public String imageUrl;

    @SerializedName("goods_id")
    public long goodsId;

    @SerializedName("goods_name")
    public String title;

    @SerializedName("goods_url")
    public String url;

    @SerializedName("origin_price")
    public long originPrice;

    @SerializedName("sale_num")
    public int saleNum;

    @SerializedName("sale_price")
    public long price;

    /**
     * Defaults to 0 and keeps that value unless the JSON supplies a type.
     */
    public int type = 0;

    /**
     * Examples: 9999 gives "9999"; 12345 gives 1.2345, rounded to "1.2", then "1.2万"; 20000 gives
     * "2.0", which ends in '0' and is redone at scale 0 as "2万"; 99960 rounds up to "10.0" and
     * becomes "10万".
     */
    public String getFormatSellNum() {
        String format = ResourceUtils.getString(R.string.goods_sale_num_format);
        String num;
        if (saleNum < 10000) {
            num = String.valueOf(saleNum);
        } else {
            // The cast comes before the division so the fraction is kept; integer division would
            // turn 12345 into 1.
            double wan = (double) saleNum / 10000;
            String res = BigDecimal.valueOf(wan).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
            // A trailing '0' after one-decimal rounding means the tenths digit is zero, so the
            // value is rounded again to a whole number to drop the ".0".
            if (res.charAt(res.length() - 1) == '0') {
                res = BigDecimal.valueOf(wan).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
            }
            num = res + "万";
        }

        return String.format(format, num);
    }

    public String getPicUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }
}
