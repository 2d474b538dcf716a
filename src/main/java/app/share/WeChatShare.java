package app.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import app.share.model.BaseShareParams;
import app.util.AppHelper;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>
 * Shares content to WeChat.
 * </p>
 */
public enum WeChatShare {

    /**
     * There is a single enum constant, so every caller shares one api and one pendingInfos map.
     */
    INSTANCE;

    /**
     * This stays null until initApi runs. Each share method that needs it creates it lazily, and
     * registerAppIds may replace it at any time.
     */
    public IWXAPI api;

    /**
     * <p>
     * ShareInfo of sent requests, keyed by the transaction string of the request.
     * </p>
     */
    public HashMap<String, BaseShareParams> pendingInfos = new HashMap<>();

    /**
     * share only one image to wechat
     *
     * @param context  Activity
     * @param scene    WXSceneTimeline or WXSceneSession
     * @param imageBmp the scaled image bitmap
     * @return return the transaction string representing one sharing process
     */
    public String shareImage(Context context, int scene, Bitmap imageBmp) {

        // Lazy creation lets sharing work even when registerAppIds was never given a WeChat entry.
        if (this.api == null) {
            initApi(context, AppHelper.getWxAppId(context));
        }

        // config image message
        WXImageObject imgObj = new WXImageObject();
        imgObj.imageData = AppHelper.bitmapToPng(imageBmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // The 150 x 150 thumbnail is scaled before the full bitmap is recycled, because scaling
        // reads the source pixels.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(imageBmp, 150, 150, true);
        // From here on the caller's bitmap is unusable, so callers must not draw or reuse it after
        // this call.
        imageBmp.recycle();
        msg.thumbData = AppHelper.bitmapToPng(thumbBmp);

        // config request
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The string is only returned. Storing it in pendingInfos is left to the caller, and the
        // dispatcher's single-image path does not store it.
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = scene;

        // send request
        this.api.sendReq(req);

        return req.transaction;
    }

    /**
     * <p>
     * share a single local image to timeline
     * </p>
     *
     * @param context   Activity
     * @param imagePath local file path of the image
     * @param desc      description
     */
    public void shareSingleImageToTimeline(Context context, String imagePath, String desc) {

        ArrayList<Uri> imageUris = new ArrayList<>();
        imageUris.add(Uri.parse("file:///" + imagePath));

        Log.d("Share", "single picPath: " + imagePath);
        Intent intent = new Intent();
        // The explicit component sends the intent straight to the timeline screen. If no such
        // activity exists, startActivity throws ActivityNotFoundException.
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        intent.putExtra("Kdescription", desc);
        context.startActivity(intent);
    }

    /**
     * <p>
     * share a webpage
     * </p>
     *
     * @param context    Activity
     * @param scene      SendMessageToWX.Req.WXSceneSession or WXSceneTimeline
     * @param url        webpage url
     * @param title      title
     * @param desc       description
     * @param pictureBmp thumbnail bitmap
     * @return return the transaction string representing one sharing process
     */
    public String shareWebpage(Context context, int scene, String url, String title, String desc, Bitmap pictureBmp) {

        if (this.api == null) {
            initApi(context, AppHelper.getWxAppId(context));
        }

        // config webpage message
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        // Unlike shareImage, this method does not recycle pictureBmp, so the bitmap stays owned by
        // the caller.
        msg.thumbData = AppHelper.bitmapToPng(pictureBmp);

        // config request
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;

        // send request
        this.api.sendReq(req);

        return req.transaction;
    }

    /**
     * <p>
     * share a local image to a WeChat chat.
     * It opens the WeChat app.
     * </p>
     *
     * @param context  Activity
     * @param filePath the file path of image
     * @param desc     description
     */
    public void shareImageLocal(Context context, String filePath, String desc) {

        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(comp);

        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");

        File file = new File(filePath);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.putExtra("Kdescription", desc);
        context.startActivity(intent);
    }

    /**
     * <p>
     * share mini program
     * </p>
     *
     * @param context           Activity
     * @param shareWebPageUrl   网页URL
     * @param shareTitle        分享title
     * @param shareDescribtion  内容
     * @param orignalmServiceId 小程序/公众号id，username
     * @param pathUrl           分享的页面pagepath
     * @param imageBitmap       bitmap
     * @return return the transaction string representing one sharing process
     */
    public String shareMiniProgram(Context context, String shareWebPageUrl, String shareTitle, String shareDescribtion,
                                   String orignalmServiceId, String pathUrl, Bitmap imageBitmap) {

        if (this.api == null) {
            initApi(context, AppHelper.getWxAppId(context));
        }

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = shareWebPageUrl;
        miniProgramObj.userName = orignalmServiceId;
        miniProgramObj.path = pathUrl;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = shareTitle;
        msg.description = shareDescribtion;
        msg.thumbData = AppHelper.bitmapToPng(imageBitmap);

        // config request
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("wxminapp");
        req.message = msg;
        // The scene is always a chat session. The scene the dispatcher chose for the mini program
        // is not used here.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        // send request
        this.api.sendReq(req);

        return req.transaction;
    }

    /**
     * share multiple local images to timeline.
     *
     * @param context  Activity
     * @param pathList the file path list of image
     * @param desc     description
     */
    public void shareMultipleImages(Context context, ArrayList<String> pathList, String desc) {

        ArrayList<Uri> imageUris = new ArrayList<>();
        for (int i = 0; i < pathList.size(); i++) {
            imageUris.add(Uri.parse("file:///" + pathList.get(i)));
        }

        // An empty pathList throws IndexOutOfBoundsException here, before any intent is built. A
        // null one already failed at size().
        Log.d("Share", "multi picPath: " + pathList.get(0));

        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        intent.setType("image/*");
        intent.putExtra("Kdescription", desc);
        context.startActivity(intent);
    }

    /**
     * initialize wechat api instance to be used in sharing
     *
     * @param appId app id
     */
    public final void initApi(Context context, String appId) {

        // This replaces any earlier api, so the last call decides which app id later shares use.
        this.api = WXAPIFactory.createWXAPI(context, appId);
    }

    /**
     * build a transaction string identifying one sharing process
     *
     * @param type type of content to be shared
     * @return transaction string
     */
    public final String buildTransaction(final String type) {
        // Example: type "img" at 1234 ms gives "img1234", and a null type gives "1234". Two calls
        // with the same type in one millisecond yield equal strings, so a later pendingInfos put
        // replaces the earlier entry.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
