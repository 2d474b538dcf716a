/*
 * Exposes share actions to Weex JavaScript. Each JS call passes a JSON string that getShareInfo
 * turns into a ShareInfo, and results go back through JSCallback as a status string built by
 * getShareResponse. shareToWeChat does a link or mini-program share when the params carry no
 * component ref; otherwise it snapshots the Weex component named by that ref into a half-size
 * image file and shares that picture. shareToWeChatMoments only takes the snapshot route, aimed at
 * the timeline. share first fetches a promotion link through the gateway service and then shows a
 * share dialog, with showProgressBar and hideProgressBar around the request.
 */
package com.youzan.mobile.youzanke.medium.weex;

import app.remote.exception.ApiException;
import app.remote.rx.observer.BaseObserver;
import app.remote.rx.transform.RemoteTransformer;
import app.util.AppHelper;
import com.youzan.mobile.youzanke.R;
import app.network.error.ApiErrorSubscriber;
import app.ui.share.DefaultShareDialog;
import app.ui.share.JsonShareDialog;
import app.ui.share.callback.AppNotInstalledHandler;
import app.ui.share.callback.NetworkErrorHandler;
import app.ui.share.callback.ShareCallbackAdapter;
import app.ui.core.activity.BaseActivity2;
import app.common.util.AppStorage;
import app.common.util.Logger2;
import app.common.util.ResourceUtils;
import app.common.util.StringUtils2;
import app.share.ShareDispatcher;
import app.share.model.MiniProgramShareParams;
import app.share.model.SharePlatform;
import app.share.model.ShareType;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;
import com.youzan.mobile.youzanke.business.share.entity.ShareInfo;
import com.youzan.mobile.youzanke.business.shopmanage.remote.PromotionBatchResponse;
import com.youzan.mobile.youzanke.business.shopmanage.remote.ShopManageInfo;
import com.youzan.mobile.youzanke.business.shopmanage.remote.ShopManageService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class YZKShareModule extends WXModule {

    public static final String TAG = "YZKShareModule";

    /**
     * Copies the view's drawing cache into a new Bitmap, so the copy stays usable after the cache
     * is released. Returns null when the view yields no cache.
     */
    private Bitmap getCacheBitmapFromView(View view) {
        final boolean drawingCacheEnabled = true;
        view.setDrawingCacheEnabled(drawingCacheEnabled);
        view.buildDrawingCache(drawingCacheEnabled);
        final Bitmap drawingCache = view.getDrawingCache();
        Bitmap bitmap = null;
        if (drawingCache != null) {
            bitmap = Bitmap.createBitmap(drawingCache);
            // The cache is switched off only after a copy exists; switching it off drops the
            // cached bitmap the view held.
            view.setDrawingCacheEnabled(false);
        }
        return bitmap;
    }

    /**
     * Builds the string handed to JS callbacks: true gives {"status":"0"} and false gives
     * {"status":"1"}.
     */
    private String getShareResponse(boolean isSuccess) {
        JSONObject response = new JSONObject();
        try {
            response.put("status", isSuccess ? "0" : "1"); //1是失败
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response.toString();
    }

    /**
     * Shares a link or mini-program card to a WeChat chat. Exceptions are thrown to shareToWeChat,
     * which then reports failure to JS.
     */
    private void shareToWeChatByMiniApp(final JSCallback callback, ShareInfo shareInfo) throws Exception {
        //使用微信小程序分享
        MiniProgramShareParams miniAppParams = new MiniProgramShareParams();
        miniAppParams.activity = (Activity) mWXSDKInstance.getContext();
        miniAppParams.platform = SharePlatform.WX_SESSION;
        // Only the exact type "share_miniprogram" makes a mini-program card. Any other type,
        // including the "" that getShareInfo gives for a missing key, becomes a web-page share.
        if (StringUtils2.equals2((CharSequence) shareInfo.type, (CharSequence) "share_miniprogram")) {
            miniAppParams.shareKind = ShareType.WX_MINI_APP;
            miniAppParams.appId = "YOUR_MINI_PROGRAM_ID";
            // An empty path leaves the mini-program path (imageUrl) unset instead of filling it with "".
            if (StringUtils2.isAllNotEmpty(shareInfo.path)) {
                miniAppParams.imageUrl = shareInfo.path;
            }
        } else {
            miniAppParams.shareKind = ShareType.WEB_PAGE;
        }
        miniAppParams.webpageUrl = shareInfo.link;
        miniAppParams.shareTitle = shareInfo.title;
        // A missing or empty desc falls back to the discovery_great_goods string resource, so the
        // share still carries a description.
        if (StringUtils2.isAllNotEmpty(shareInfo.desc)) {
            miniAppParams.shareDescription = shareInfo.desc;
        } else {
            miniAppParams.shareDescription = ResourceUtils.getString(R.string.discovery_great_goods);
        }
        miniAppParams.errorImageRes = R.drawable.app_icon;
        miniAppParams.callbackAdapter = new ShareCallbackAdapter();
        // The same NetworkErrorHandler instance serves as both scene and targetScene.
        miniAppParams.scene = miniAppParams.targetScene = new NetworkErrorHandler();
        miniAppParams.notInstalledCallback = new AppNotInstalledHandler();
        miniAppParams.thumbUrl = shareInfo.imgUrl;
        ShareDispatcher.INSTANCE.share(miniAppParams);
        // Success is reported as soon as ShareDispatcher.share returns without throwing.
        if (callback != null) {
            callback.invoke(getShareResponse(true));
        }
    }

    /**
     * Snapshots the Weex component named by ref and shares it to a WeChat chat as a single
     * picture. The ref is looked up in this module's own Weex instance.
     */
    private void shareToWeChatByPic(ShareInfo shareInfo, final JSCallback callback, String ref) {
        WXComponent component = WXSDKManager.getInstance().getWXRenderManager().getWXComponent(mWXSDKInstance.getInstanceId(), ref);
        // When no component matches, the method returns without calling back, so JS gets no
        // status.
        if (component == null) {
            return;
        }
        final View hostView = component.getHostView();
        // Because observeOn(mainThread) comes before map, the snapshot and the file save in map
        // run on the main thread, where the view may be touched. Only the emission of the starting
        // value happens on the io scheduler.
        Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new Function() {
            @Override
            public Object apply(Object obj) throws Exception {

                Bitmap bitmap = getCacheBitmapFromView(hostView);   //缓存View转图片
                // Scaling uses the measured size, so a view measured at 1080 by 1921 saves as a
                // 540 by 960 image; integer division drops the odd pixel.
                Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, hostView.getMeasuredWidth() / 2, hostView.getMeasuredHeight() / 2, true); //图片宽高缩小一半

                return AppStorage.saveBitmap(newBitmap);
            }
        }).subscribe(new BaseObserver<File>(mWXSDKInstance.getContext()) {
            @Override
            public void onNext(File file) {
                // A null file ends the flow with no callback to JS.
                if (file != null) {
                    try {
                        MiniProgramShareParams miniAppParams = new MiniProgramShareParams();
                        miniAppParams.activity = (Activity) YZKShareModule.this.mWXSDKInstance.getContext();
                        miniAppParams.platform = SharePlatform.WX_SESSION;
                        miniAppParams.shareKind = ShareType.SINGLE_PIC;
                        miniAppParams.errorImageRes = -1;
                        miniAppParams.callbackAdapter = new ShareCallbackAdapter();
                        miniAppParams.scene = miniAppParams.targetScene = new NetworkErrorHandler();
                        miniAppParams.notInstalledCallback = new AppNotInstalledHandler();
                        // The saved file's path is the only image source for the picture share.
                        miniAppParams.hdImagePath = file.getPath();
                        miniAppParams.description = ResourceUtils.getString(R.string.setting);
                        ShareDispatcher.INSTANCE.share(miniAppParams);
                        if (null != callback) {
                            callback.invoke(getShareResponse(true));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (null != callback) {
                            callback.invoke(getShareResponse(false));
                        }
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                e.printStackTrace();
                if (null != callback) {
                    callback.invoke(getShareResponse(false));
                }
            }
        });
    }

    /**
     * Shows the dialog with fromPick set to false.
     */
    private void showShareDialog(JSONObject params, final JSCallback callback) {
        showShareDialog(params, callback, false);
    }

    /**
     * Parses params into ShareInfo and shows JsonShareDialog with both the raw params and the
     * parsed info. Malformed JSON shows nothing.
     */
    private void showShareDialog(JSONObject params, final JSCallback callback, boolean fromPick) {
        // params is turned back into a string so getShareInfo can parse it. The raw params are
        // logged before the null check, so input that fails to parse is still logged.
        ShareInfo shareInfo = getShareInfo(params.toString());
        Log.e("ShareInfo", params.toString());
        if (null == shareInfo) {
            return;
        }
        JsonShareDialog shareDialog = new JsonShareDialog((Activity) mWXSDKInstance.getContext(),params);
        shareDialog.loadShareInfo(shareInfo);
        shareDialog.show();
        int i = 0;
        // The VdsAgent.isRightClass checks run against four framework types in order. i becomes 1
        // at the first match, so at most one VdsAgent show hook runs, and it runs after
        // shareDialog.show() above.
        if (VdsAgent.isRightClass("com/youzan/mobile/youzanke/business/share/WeexShareDialog", "show", "()V",
                "android/app/Dialog")) {
            VdsAgent.showDialog(shareDialog);
            i = 1;
        }
        if (i == 0 && VdsAgent.isRightClass("com/youzan/mobile/youzanke/business/share/WeexShareDialog", "show", "()V",
                "android/widget/Toast")) {
            VdsAgent.showToast((Toast) (Object) shareDialog);
            i = 1;
        }
        if (i == 0 && VdsAgent.isRightClass("com/youzan/mobile/youzanke/business/share/WeexShareDialog", "show", "()V",
                "android/app/TimePickerDialog")) {
            VdsAgent.showDialog((TimePickerDialog) (Object) shareDialog);
            i = 1;
        }
        if (i == 0 && VdsAgent.isRightClass("com/youzan/mobile/youzanke/business/share/WeexShareDialog", "show", "()V",
                "android/widget/PopupMenu")) {
            VdsAgent.showPopupMenu((PopupMenu) (Object) shareDialog);
        }
    }

    /**
     * Parses the JS params string. optString turns every missing key into "", so on success none
     * of the fields set here is null. Malformed JSON prints the exception and yields null, which
     * every caller treats as "do nothing".
     */
    public ShareInfo getShareInfo(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.type = jsonObject.optString("type");
            shareInfo.title = jsonObject.optString("title");
            shareInfo.desc = jsonObject.optString("desc");
            shareInfo.imgUrl = jsonObject.optString("img_url");
            shareInfo.path = jsonObject.optString("path");
            shareInfo.link = jsonObject.optString("link");
            // Only the "ref" key goes into extras; shareToWeChat and shareToWeChatMoments read it
            // to find the component to snapshot. Example: {"title":"t"} yields extras {ref=""}.
            HashMap<String, String> extras = new HashMap<>();
            extras.put("ref", jsonObject.optString("ref"));
            shareInfo.extras = extras;
            return shareInfo;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fetches a promotion link for manageInfo.alias, then shows DefaultShareDialog with
     * it. The progress bar shown here is hidden in both onNext and onError.
     */
    @JSMethod
    public void share(String params) {
        try {
            // fastjson maps the params onto ShopManageInfo. alias feeds the request, and the
            // title, reason, picture, coupon, sales and price fields feed the dialog. The next
            // line casts the context to BaseActivity2; if it is another kind, the
            // ClassCastException lands in the catch below and no request is sent.
            final ShopManageInfo manageInfo = JSON.parseObject(params, ShopManageInfo.class);
            ((BaseActivity2) mWXSDKInstance.getContext()).showProgressBar();
            // Only alias comes from the params; the other promotionOne arguments are fixed.
            // RemoteTransformer is applied before the subscriber receives the result.
            AppHelper.createGatewayService(ShopManageService.class).promotionOne("CPS_android", 1, manageInfo.alias, 1, null)
                    .compose(new RemoteTransformer<>(mWXSDKInstance.getContext()))
                    .subscribe(new ApiErrorSubscriber<PromotionBatchResponse>(mWXSDKInstance.getContext()) {
                        @Override
                        public void onNext(PromotionBatchResponse response) {
                            ((BaseActivity2) mWXSDKInstance.getContext()).hideProgressBar();
                            // When the response or its inner response is null, the progress bar is
                            // still hidden but no dialog appears.
                            if (response != null && response.response != null) {
                                DefaultShareDialog dialog = new DefaultShareDialog((Activity) mWXSDKInstance.getContext(),manageInfo.shareUrl);
                                ShareInfo shareInfo = new ShareInfo();
                                shareInfo.desc = manageInfo.recommendReason;
                                shareInfo.title=  manageInfo.title;
                                int i = 0;
                                shareInfo.isBatch=false;
                                shareInfo.imgUrl =manageInfo.picUrl;
                                // The shared link is the fetched longUrl, while the dialog itself
                                // is built with manageInfo.shareUrl, so the two can differ.
                                shareInfo.link = response.response.longUrl;
                                shareInfo.coupon =manageInfo.coupon;
                                shareInfo.totalSoldNum = manageInfo.totalSoldNum;
                                shareInfo.price = manageInfo.price;
                                shareInfo.priceAfterCoupon = manageInfo.priceAfterCoupon;
                                dialog.loadShareInfo(shareInfo);
                                dialog.show();
                                // The same first-match chain as in showShareDialog, here keyed to
                                // HunterViewShareDialogFragment. It runs after dialog.show().
                                if (VdsAgent.isRightClass("com/youzan/mobile/youzanke/business/share/HunterViewShareDialogFragment",
                                        "show", "()V", "android/app/Dialog")) {
                                    VdsAgent.showDialog(dialog);
                                    i = 1;
                                }
                                if (i == 0
                                        && VdsAgent.isRightClass("com/youzan/mobile/youzanke/business/share/HunterViewShareDialogFragment",
                                        "show", "()V", "android/widget/Toast")) {
                                    VdsAgent.showToast((Toast) (Object) dialog);
                                    i = 1;
                                }
                                if (i == 0
                                        && VdsAgent.isRightClass("com/youzan/mobile/youzanke/business/share/HunterViewShareDialogFragment",
                                        "show", "()V", "android/app/TimePickerDialog")) {
                                    VdsAgent.showDialog((TimePickerDialog) (Object) dialog);
                                    i = 1;
                                }
                                if (i == 0
                                        && VdsAgent.isRightClass("com/youzan/mobile/youzanke/business/share/HunterViewShareDialogFragment",
                                        "show", "()V", "android/widget/PopupMenu")) {
                                    VdsAgent.showPopupMenu((PopupMenu) (Object) dialog);
                                }
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            // super.onError runs first, then the progress bar is hidden, so a
                            // failed request does not leave it showing.
                            super.onError(e);
                            ((BaseActivity2) mWXSDKInstance.getContext()).hideProgressBar();
                        }
                    });

        } catch (Exception e) {
            // Parse or request setup failures are printed and hide the progress bar. JS gets no
            // result, since share takes no callback.
            e.printStackTrace();
            // The instanceof check matters here because the failure may be the BaseActivity2 cast
            // itself.
            if (mWXSDKInstance.getContext() instanceof BaseActivity2) {
                ((BaseActivity2) mWXSDKInstance.getContext()).hideProgressBar();
            }
        }
    }

    @JSMethod
    public void shareToWeChat(String params, final JSCallback callback) {
        // Params that fail to parse return here without calling back, so JS gets no status.
        ShareInfo shareInfo = getShareInfo(params);
        if (null == shareInfo) {
            return;
        }
        try {
            String ref = shareInfo.extras.get("ref");
            // An empty or missing ref picks the link or mini-program share; any other value picks
            // the snapshot share. Example: {"ref":""} goes to shareToWeChatByMiniApp and
            // {"ref":"img1"} goes to shareToWeChatByPic.
            if (TextUtils.isEmpty(ref)) {
                shareToWeChatByMiniApp(callback, shareInfo);
            } else {
                shareToWeChatByPic(shareInfo, callback, ref);
            }
        } catch (Exception e) {
            // Only failures raised while starting the share land here. The picture stream reports
            // its own failures through its observer.
            Logger2.logException("ERROR", e);
            if (null != callback) {
                callback.invoke(getShareResponse(false));
            }
        }
    }

    @JSMethod
    public void shareToWeChatMoments(String params, final JSCallback callback) {
        // Shares a snapshot to the WeChat timeline. Unlike shareToWeChat there is no mini-program
        // branch, so the ref has to name a rendered component for anything to happen.
        ShareInfo shareInfo = getShareInfo(params);
        if (null == shareInfo) {
            return;
        }
        String ref = shareInfo.extras.get("ref");
        WXComponent component = WXSDKManager.getInstance().getWXRenderManager().getWXComponent(mWXSDKInstance.getInstanceId(), ref);
        // No matching component ends the call with no callback to JS.
        if (component == null) {
            return;
        }
        final View hostView = component.getHostView();
        // The same stream as shareToWeChatByPic: the snapshot runs in map on the main thread and
        // is saved at half the measured width and height.
        Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new Function() {
            @Override
            public Object apply(Object obj) throws Exception {
                Bitmap bitmap = getCacheBitmapFromView(hostView);   //缓存View转图片
                Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, hostView.getMeasuredWidth() / 2, hostView.getMeasuredHeight() / 2, true); //图片宽高缩小一半
                return AppStorage.saveBitmap(newBitmap);
            }
        }).subscribe(new BaseObserver<File>(mWXSDKInstance.getContext()) {
            @Override
            public void onNext(File file) {
                if (file != null) {
                    try {
                        MiniProgramShareParams miniAppParams = new MiniProgramShareParams();
                        miniAppParams.activity = (Activity) YZKShareModule.this.mWXSDKInstance.getContext();
                        // WX_TIMELINE is the only setting that differs from the chat picture
                        // share.
                        miniAppParams.platform = SharePlatform.WX_TIMELINE;
                        miniAppParams.shareKind = ShareType.SINGLE_PIC;
                        miniAppParams.errorImageRes = -1;
                        miniAppParams.callbackAdapter = new ShareCallbackAdapter();
                        miniAppParams.scene = miniAppParams.targetScene = new NetworkErrorHandler();
                        miniAppParams.notInstalledCallback = new AppNotInstalledHandler();
                        miniAppParams.hdImagePath = file.getPath();
                        miniAppParams.description = ResourceUtils.getString(R.string.setting);
                        ShareDispatcher.INSTANCE.share(miniAppParams);
                        if (null != callback) {
                            callback.invoke(getShareResponse(true));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (null != callback) {
                            callback.invoke(getShareResponse(false));
                        }
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                e.printStackTrace();
                if (null != callback) {
                    callback.invoke(getShareResponse(false));
                }
            }
        });
    }
}
