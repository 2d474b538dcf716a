/*
 * Handles the JS doAction call. The JSON params are decoded into Param, and the action string
 * selects one native step: reading the location and pushing it back into the page, confirming and
 * saving an image, finishing the activity, opening the home screen, or refreshing cart state
 * through RemoteApi and EventBus. onCall stores the calling WebView and its Context in fields
 * first, and the handlers that need a view or context read those fields. Actions that match no
 * case fall to the default branch and do nothing.
 */
package com.youzan.mobile.youzanke.medium.browser.jsbridge.subscriber;

import app.core.bridge.BridgeRequest;
import app.business.LocationHelper;
import app.business.RemoteApi;
import app.common.util.DialogHelper;
import app.common.util.EventBus;
import app.common.util.IntentUtils;
import app.common.util.JsonUtils;
import app.common.util.MediaPicker;
import app.common.util.ToastUtils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Keep;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.tencent.smtt.sdk.WebView;
import com.youzan.jsbridge.method.JsMethodCompat;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.YouZanKeAppLike;
import com.youzan.mobile.youzanke.medium.event.AddToCartEvent;
import com.youzan.mobile.youzanke.medium.event.ShoppingCartRefreshEvent;

/**
 * JS 统一调用 Native 的入口
 */
@Deprecated
public class DoActionSubscriber extends BaseSubscriber {

    /**
     * Action names the page sends in the action field; the onCall switch matches each one by
     * exact, case-sensitive string comparison.
     */
    public static final String WXPAY = "appWXPay";
    public static final String WX_APP_PAY = "wx_app_pay";
    public static final String DEVICE = "getDeviceFingerprint";
    public static final String GET_LOCATION = "appUpdatingLocation";
    public static final String SAVE_IMAGE = "saveImage";
    public static final String BACK = "back";
    public static final String GO_HOME = "goHome";
    public static final String ALERT = "alert";
    public static final String ADD_TO_CART = "addToCart";
    public static final String CLOSE_PAGE = "close_page";
    public static final String CART_DELETE = "cart_delete";
    public static final String CART_NUM_UPDATE = "cart_num_update";
    public static final String SHARE = "share";
    /**
     * Set to the calling view on each onCall; the location reply script is loaded into it.
     */
    public WebView mWebView;
    /**
     * Context of that WebView, used to build dialogs and start activities. It is cast to Activity
     * only after an instanceof check.
     */
    public Context mContext;

    @Override
    public void onCall(WebView webView, final JsMethodCompat method, BridgeRequest request) {
        // Fields are assigned before dispatch because the handlers read them, and the dialog
        // listeners read mContext at click time rather than when they are created.
        mWebView = webView;
        mContext = webView.getContext();

        Param param = fromJson(method.getParams(), Param.class);
        // A switch on a String compares with equals, so a null action throws NullPointerException
        // here.
        switch (param.action) {
            case DEVICE:
                break;
            case GET_LOCATION:
                onUpdateLocation();
                break;
            case WXPAY:
                onWXPay();
                break;
            case WX_APP_PAY:
                break;
            case SAVE_IMAGE:
                // An empty or missing url skips the save without showing any dialog.
                if (!TextUtils.isEmpty(param.url)) {
                    onSaveImage(param.url);
                }
                break;
            case BACK:
                onBack();
                break;
            case CLOSE_PAGE:
                onClosePage();
                break;
            case GO_HOME:
                onGoHome();
                break;
            case ALERT:
                onAlert();
                break;
            case ADD_TO_CART:
                // goodsCover is filled from the JSON key picture.
                onAddToCart(param.goodsCover);
                break;
            case CART_NUM_UPDATE:
                onCartNumUpdate();
                break;
            case CART_DELETE:
                onCartDelete();
                break;
            case SHARE:
                break;
            default:
                break;
        }
    }

    /**
     * Reloads the cart count, then posts an AddToCartEvent carrying the cover image, followed by a
     * cart refresh event. ZenWeViewFragment declares an onEventMainThread method for
     * AddToCartEvent.
     */
    public void onAddToCart(String goodsCover) {
        RemoteApi.loadCartNum();
        EventBus.post(new AddToCartEvent(goodsCover));
        EventBus.post(new ShoppingCartRefreshEvent());
    }

    @Override
    public String subscribe() {
        // Name under which JS calls this handler.
        return "doAction";
    }

    @Deprecated
    public void onWXPay() {
        IntentUtils.isPackageInstalled(mContext, "com.tencent.mm");
    }

    /**
     * 保存网络图片或者base64图片至相册
     * http的地址直接传输字符串
     *
     * @param imageUrl http地址或者base64图片字符串
     */
    public void onSaveImage(final String imageUrl) {
        // The save runs only after the user confirms in this dialog; cancel just closes it.
        AlertDialog.Builder builder = DialogHelper.createDialogFromResId(mContext, R.string.dialog_msg_save_img); // 提示文本
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Checked in order: a string starting with http is downloaded; otherwise one
                // containing base64 anywhere is saved as a decoded image; otherwise a failure
                // toast is shown. For example, data:image/png;base64,... takes the second branch.
                if (imageUrl.startsWith("https") || imageUrl.startsWith("http")) {
                    YouZanKeAppLike.app();
                    RemoteApi.downloadImage(imageUrl);
                } else if (imageUrl.contains("base64")) {
                    MediaPicker.saveBase64Image(imageUrl);
                    // The success toast appears as soon as saveBase64Image returns, whereas the
                    // download branch shows no toast here.
                    ToastUtils.showToastResource(R.string.toast_save_img_success);
                } else {
                    ToastUtils.showToastResource(R.string.toast_save_img_failed);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    public void onUpdateLocation() {
        // Reads the location synchronously; when it is null, no reply is sent to the page.
        Location location = LocationHelper.getLocation();

        if (location == null) {
            // prompt user go to settings to enable system GPS
            AlertDialog.Builder builder = DialogHelper.createDialogFromResId(mContext, R.string.dialog_mag_location_settings);
            builder.setPositiveButton(R.string.confirm_enable, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    mContext.startActivity(intent);
                }
            });
            builder.setNegativeButton(R.string.cancel, null);
            builder.show();
        } else {
            double lat = location.getLatitude();
            double lng = location.getLongitude();

            // Builds {"lat":..,"lng":..} with both values stored as JSON numbers.
            JsonObject param = new JsonObject();
            param.addProperty("lat", lat);
            param.addProperty("lng", lng);

            // Produces a script like
            // javascript:window.YouzanJSBridge.trigger('getAppCurrentPosition',
            // '{"lat":30.1,"lng":120.2}'); the JSON is wrapped in single quotes, so the page
            // receives it as a string.
            StringBuilder scriptb = new StringBuilder();
            scriptb.append("javascript:");
            scriptb.append("window.YouzanJSBridge.trigger");
            scriptb.append("(");
            scriptb.append("'getAppCurrentPosition'");
            scriptb.append(", ");
            scriptb.append("'" + JsonUtils.toJson(param) + "'");
            scriptb.append(");");
            // Loading a javascript: URL runs the script in the current page instead of navigating
            // away.
            mWebView.loadUrl(scriptb.toString());
        }
    }

    public void onAlert() {
    }

    public void onBack() {
        // Finishes only when the view's context is an Activity; otherwise back does nothing.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            activity.finish();
        }
    }

    public void onClosePage() {
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;

            Intent intent = new Intent();
            // Sets RESULT_OK with key_event=evt_refresh for the caller before finishing, unlike
            // onBack, which finishes without a result.
            intent.putExtra("key_event", "evt_refresh");
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    public void onGoHome() {
        Intent intent = IntentUtils.createHomeIntent(mContext);
        mContext.startActivity(intent);
    }

    /**
     * Same steps as onCartDelete: reload the count and post a cart refresh event, but no
     * AddToCartEvent.
     */
    public void onCartNumUpdate() {
        RemoteApi.loadCartNum();
        EventBus.post(new ShoppingCartRefreshEvent());
    }

    public void onCartDelete() {
        RemoteApi.loadCartNum();
        EventBus.post(new ShoppingCartRefreshEvent());
    }

    // JSBridge 统一新建的 Param
    @Keep
    public static final class Param {

        /**
         * Annotated fields map to the named JSON keys. GotoNativeSubscriber also parses share data
         * into this class with fastjson.
         */
        @SerializedName("action")
        public String action;

        @SerializedName("url")
        public String url;

        @SerializedName("partnerId")
        public String partnerId;

        @SerializedName("prepayId")
        public String prepayId;

        @SerializedName("nonceStr")
        public String nonceStr;

        @SerializedName("timeStamp")
        public String timeStamp;

        @SerializedName("sign")
        public String sign;

        @SerializedName("paySign")
        public String paySign;

        @SerializedName("callback")
        public String callback;

        @SerializedName("goodsName")
        public String goodsName;

        /**
         * JSON key picture maps to goodsCover, which becomes the AddToCartEvent payload.
         */
        @SerializedName("picture")
        public String goodsCover;

        /**
         * These share fields have no SerializedName, so they are matched by their Java field
         * names.
         */
        @SuppressWarnings("unused")
        public String shareUrl;
        @SuppressWarnings("unused")
        public String imageUrl;
        @SuppressWarnings("unused")
        public String recommendReason;
        @SuppressWarnings("unused")
        public long priceAfterCoupon;
        @SuppressWarnings("unused")
        public long price;
        @SuppressWarnings("unused")
        public String coupon;
        @SuppressWarnings("unused")
        public int totalSoldNum;
    }
}
