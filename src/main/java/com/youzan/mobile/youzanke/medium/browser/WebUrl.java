/*
 * Resolves the web page addresses the app opens. Each getter asks AppConfigHolder.getChannelUrl
 * for its own channel key and uses the matching hard-coded constant when StringUtils2 finds that
 * result empty. Some getters then append a single query parameter with String.format. The
 * constants act only as fallbacks, so a configured channel value wins whenever it is present.
 */
package com.youzan.mobile.youzanke.medium.browser;

import app.settings.AppConfigHolder;
import app.common.util.StringUtils2;

public class WebUrl {

    /**
     * Fallback shared by getSearchByCategoryId and getSearchGoodsResultUrl, which both read
     * channel 10.
     */
    public static final String SEARCH_RESULT_URL = "https://buyer.storefront.example/mars/search";

    public static final String OFFICIAL_WEBSITE_URL = "https://www.storefront.example";

    public static final String URL_DOWNLOAD_WSC = "https://dl.storecdn.example/seller.apk";

    public static final String URL_DOWNLOAD_WXD = "https://h5.storefront.example/v2/index/wxd";

    public static final String URL_GOODS_DETAIL = "https://detail.storefront.example/show/goods";

    public static final String SHOPPING_CART_URL = "https://buyer.storefront.example/v3/trade/cart";

    public static final String URL_ORDER = "https://buyer.storefront.example/v3/trade/record#/list";

    public static final String URL_RIGHTS_ORDER = "https://buyer.storefront.example/v3/trade/record#/rights";

    public static final String URL_FORGET_PSW = "https://h5.storefront.example/v2/buyer/auth/changepassword";

    /**
     * Fallback for both getShopUrl (channel 8) and getUrlStore (channel 19), so changing it
     * affects both.
     */
    public static final String URL_SHOP = "https://h5.storefront.example/v2/showcase/homepage";

    public static final String URL_MAI_JIA = "https://h5.storefront.example/v2/showcase/homepage";

    public static final String URL_YZ_GUARANTEE = "https://h5.storefront.example/v2/showcase/guaranteeIntro";

    public static final String URL_HOW_TO_PLAY = "https://buyer.storefront.example/v3/page";

    public static final String URL_DOWNLOAD_CASH = "https://storefront.example/pay";

    public static final String URL_DOWNLOAD_PIFA = "https://dl.storecdn.example/pf_A_store.apk";

    public static final String URL_TRADE_ADDRESS = "https://buyer.storefront.example/v3/user/address#/";

    public static final String URL_TO_DIE = "https://passport.storefront.example/account/writeoff/apply";

    /**
     * This getter and the other download and website getters return the constant directly, with no
     * parameter appended.
     */
    public static String getDownloadWscAppUrl() {
        String url = AppConfigHolder.getChannelUrl(6);
        if (StringUtils2.isEmpty(url)) {
            return URL_DOWNLOAD_WSC;
        }
        return url;
    }

    public static String getDownloadWxdAppUrl() {
        String url = AppConfigHolder.getChannelUrl(7);
        if (StringUtils2.isEmpty(url)) {
            return URL_DOWNLOAD_WXD;
        }
        return url;
    }

    public static String getOfficialWebsite() {
        String url = AppConfigHolder.getChannelUrl(16);
        if (StringUtils2.isEmpty(url)) {
            return OFFICIAL_WEBSITE_URL;
        }
        return url;
    }

    /**
     * The type is appended as-is. With the fallback, the result is ".../record#/list?type=" plus
     * type, so the parameter sits inside the URL fragment rather than the server query.
     */
    public static String getOrderUrl(String type) {
        String url = AppConfigHolder.getChannelUrl(4);
        if (StringUtils2.isEmpty(url)) {
            url = URL_ORDER;
        }
        return String.format("%s?type=%s", url, type);
    }

    public static String getRightsOrder() {
        String url = AppConfigHolder.getChannelUrl(13);
        if (StringUtils2.isEmpty(url)) {
            url = URL_RIGHTS_ORDER;
        }
        return url;
    }

    /**
     * The int is formatted through %s in decimal, for example 12 gives "?cate_id=12".
     */
    public static String getSearchByCategoryId(int cateId) {
        String url = AppConfigHolder.getChannelUrl(10);
        if (StringUtils2.isEmpty(url)) {
            url = SEARCH_RESULT_URL;
        }
        return String.format("%s?cate_id=%s", url, cateId);
    }

    /**
     * Uses the same channel and fallback as the category search; only the parameter name differs.
     */
    public static String getSearchGoodsResultUrl(String key) {
        String url = AppConfigHolder.getChannelUrl(10);
        if (StringUtils2.isEmpty(url)) {
            url = SEARCH_RESULT_URL;
        }
        return String.format("%s?keyword=%s", url, key);
    }

    /**
     * Sends the id as kdt_id; getUrlStore takes the same kind of argument but sends it as alias
     * from a different channel.
     */
    public static String getShopUrl(String kdtId) {
        String url = AppConfigHolder.getChannelUrl(8);
        if (StringUtils2.isEmpty(url)) {
            url = URL_SHOP;
        }
        return String.format("%s?kdt_id=%s", url, kdtId);
    }

    /**
     * Falls back when StringUtils2.isNotEmpty reports false, the same condition the other getters
     * test with isEmpty.
     */
    public static String getShoppingCartUrl() {
        String url = AppConfigHolder.getChannelUrl(2);
        if (!StringUtils2.isNotEmpty(url)) {
            url = SHOPPING_CART_URL;
        }
        return url;
    }

    public static String getToDie() {
        String url = AppConfigHolder.getChannelUrl(17);
        if (StringUtils2.isEmpty(url)) {
            return URL_TO_DIE;
        }
        return url;
    }

    public static String getUrlDownloadCash() {
        String url = AppConfigHolder.getChannelUrl(15);
        if (StringUtils2.isEmpty(url)) {
            return URL_DOWNLOAD_CASH;
        }
        return url;
    }

    public static String getUrlDownloadPifa() {
        String url = AppConfigHolder.getChannelUrl(14);
        if (StringUtils2.isEmpty(url)) {
            return URL_DOWNLOAD_PIFA;
        }
        return url;
    }

    public static String getUrlForgetPsw() {
        String url = AppConfigHolder.getChannelUrl(5);
        if (StringUtils2.isEmpty(url)) {
            url = URL_FORGET_PSW;
        }
        return url;
    }

    /**
     * Reads the goods-detail channel (20); the argument is sent as alias, not as an id parameter.
     */
    public static String getUrlGoodsDetail(String goodsId) {
        String url = AppConfigHolder.getChannelUrl(20);
        if (StringUtils2.isEmpty(url)) {
            url = URL_GOODS_DETAIL;
        }
        return String.format("%s?alias=%s", url, goodsId);
    }

    /**
     * The type argument is sent under the alias parameter name.
     */
    public static String getUrlHowToPlay(String type) {
        String url = AppConfigHolder.getChannelUrl(18);
        if (StringUtils2.isEmpty(url)) {
            url = URL_HOW_TO_PLAY;
        }
        return String.format("%s?alias=%s", url, type);
    }

    /**
     * Channel 19 with URL_SHOP as fallback. The kdtId is sent as alias, so with the fallback it
     * reaches the same page as getShopUrl under a different parameter name.
     */
    public static String getUrlStore(String kdtId) {
        String url = AppConfigHolder.getChannelUrl(19);
        if (StringUtils2.isEmpty(url)) {
            url = URL_SHOP;
        }
        return String.format("%s?alias=%s", url, kdtId);
    }

    /**
     * Returns the constant directly when channel 9 is empty; nothing is appended.
     */
    public static String getUrlTradeAddress() {
        String url = AppConfigHolder.getChannelUrl(9);
        if (StringUtils2.isEmpty(url)) {
            return URL_TRADE_ADDRESS;
        }
        return url;
    }
}
