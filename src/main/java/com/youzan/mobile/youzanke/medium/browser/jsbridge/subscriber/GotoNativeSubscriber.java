/*
 * Handles the JS gotoNative call. The params are decoded into Param, and its page value selects a
 * native step: opening login, the IM chat, home or a share dialog, or finishing the current
 * activity for userCenter. onCall stores the Context and the parsed Param in fields before
 * dispatch, and onIm reads both. For shareRecommend, the data object is converted back to a JSON
 * string and re-parsed with fastjson into DoActionSubscriber.Param, so share keys follow that
 * class's field names.
 */
package com.youzan.mobile.youzanke.medium.browser.jsbridge.subscriber;

import app.core.bridge.BridgeRequest;
import app.business.UserManager;
import app.ui.share.DefaultShareDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.WebView;
import com.youzan.jsbridge.method.JsMethodCompat;
import com.youzan.mobile.youzanke.YouZanKeAppLike;
import com.youzan.mobile.youzanke.business.account.ui.ToLoginActivity_;
import com.youzan.mobile.youzanke.business.main.HomeActivity_;
import com.youzan.mobile.youzanke.business.message.im.ui.PurchaseImChatActivity_;
import com.youzan.mobile.youzanke.business.share.entity.ShareInfo;

/**
 * JS 调用 Native 的统一入口
 */
@Deprecated
public class GotoNativeSubscriber extends BaseSubscriber {
    /**
     * Page names matched exactly against Param.page in the onCall switch.
     */
    public static final String LOGIN = "login";
    public static final String IM = "im";
    public static final String HOME = "home";
    public static final String GOODS_LIST = "goodslist";
    public static final String SHARERECOMMEND = "shareRecommend";
    public static final String VIEWCOMMENT = "view-comment";
    public static final String COMMENT = "create-comment";
    public static final String COMMENTLIST = "multi-sku-comment-list";
    public static final String USERCENTER = "userCenter";
    public Param mParam;
    public Context mContext;

    /**
     * Logged-in users get crash-report user data attached and then the purchase IM chat opened
     * with the page data as its payload; anyone else is sent to login.
     */
    private void onIm(String page) {
        // check login status first
        if (UserManager.isLoggedIn()) {
            // user already login, goto IM
            if (UserManager.getLoggedInUser() != null) {
                // Records the logged-in user's mobile number as crash-report user data under the
                // key userAccount.
                CrashReport.putUserData(YouZanKeAppLike.app(), "userAccount", UserManager.getLoggedInUser().getMobile());
            }
            if (mParam != null) {
                JsonObject jsonObject = mParam.extraData;
                // The chat parameters are recorded only when the data object has no img_url key.
                if (jsonObject != null && jsonObject.get("img_url") == null) {
                    CrashReport.putUserData(YouZanKeAppLike.app(), "imPurchaseChatParam", mParam.extraData.toString());
                }
            }

            // Without the page's data there is no shop to chat with, so the chat is not opened.
            if (mParam.extraData == null) {
                return;
            }
            // REORDER_TO_FRONT brings an existing chat activity to the front instead of stacking a
            // new one; the data object is passed as its JSON string.
            PurchaseImChatActivity_
                    .builder(mContext)
                    .flags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    .setGoodsDetail(true)
                    .setData(mParam.extraData.toString())
                    .start();
        } else {
            ToLoginActivity_.intentBuilder(mContext).start();
        }
    }

    private void onLogin() {
        ToLoginActivity_.intentBuilder(mContext)
                .start();
    }

    /**
     * Copies the share fields one by one into a ShareInfo, using shareUrl both for the dialog and
     * as the link, then loads the info into the dialog and shows it.
     */
    public void onShare(Activity context, DoActionSubscriber.Param param) {
        DefaultShareDialog shareDialog = new DefaultShareDialog(context, param.shareUrl);
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.desc = param.recommendReason;
        shareInfo.title = param.goodsName;
        shareInfo.isBatch = false;
        shareInfo.imgUrl = param.imageUrl;
        shareInfo.link = param.shareUrl;
        shareInfo.coupon = param.coupon;
        shareInfo.totalSoldNum = param.totalSoldNum;
        shareInfo.price = param.price;
        shareInfo.priceAfterCoupon = param.priceAfterCoupon;

        shareDialog.loadShareInfo(shareInfo);
        shareDialog.show();
    }

    @Override
    public void onCall(WebView webView, JsMethodCompat method, BridgeRequest request) {
        // Logs the raw params under the tag GotoNativeSubscriber.
        Log.d("GotoNativeSubscriber", "params " + method.getParams());

        mContext = webView.getContext();

        // A JSON key of either data or payload ends up in extraData, per the alternate names on
        // Param.
        mParam = fromJson(method.getParams(), Param.class);
        switch (mParam.page) {
            case LOGIN:
                // JS 调用页面需要登录
                onLogin();
                break;
            case SHARERECOMMEND:
                // Casts the view context to Activity and re-parses extraData through its string
                // form, so a missing data object throws NullPointerException here.
                onShare((Activity) webView.getContext(),
                        JSON.parseObject(mParam.extraData.toString(), DoActionSubscriber.Param.class));
                break;
            case IM:
                // 直接进入im页面
                onIm(mParam.page);
                break;
            case HOME:
                HomeActivity_.builder(mContext).start();
                break;
            // userCenter closes the current activity instead of opening a screen, and it casts the
            // context to Activity without checking.
            case USERCENTER:
                ((Activity) mContext).finish();
                break;
            default:
                break;
        }
    }

    @Override
    public String subscribe() {
        return "gotoNative";
    }

    @Keep
    public static final class Param {
        /**
         * Page name that selects the branch in onCall.
         */
        @SerializedName("page")
        public String page;

        /**
         * Accepts either data or payload as the key. The value is kept as a raw JsonObject so each
         * branch can read it or re-parse it.
         */
        @SuppressWarnings("unused")
        @SerializedName(value = "data", alternate = {"payload"})
        public JsonObject extraData;

        @SerializedName("category_id")
        @SuppressWarnings({"unused", "WeakerAccess"})
        public int categoryId;

        @SerializedName("keyword")
        @SuppressWarnings({"unused", "WeakerAccess"})
        public String keyWord;

        @SuppressWarnings({"unused", "WeakerAccess"})
        @SerializedName("category_name")
        public String categoryName;

    }

}
