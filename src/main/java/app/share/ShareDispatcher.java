/*
 * Routes share requests to per-platform helpers and stores the app ids those helpers need.
 * registerAppIds saves each id in the private "ovulaSharePreferences" file and initializes the
 * matching helper API. share validates the request, then picks a branch first by SharePlatform
 * ordinal and then by shareKind ordinal. Each branch either shares at once or hands an image
 * download to AppHelper.downloadCover, whose callback finishes the share later. The callbacks keep
 * the same params object, so fields written here, such as wxScene, must be set before the download
 * starts. WeChat webpage and mini program transactions are stored in WeChatShare.pendingInfos.
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import app.share.model.BaseShareParams;
import app.share.model.ImageShareParams;
import app.share.model.ImageSource;
import app.share.model.MiniProgramShareParams;
import app.share.model.MusicShareParams;
import app.share.model.SharePlatform;
import app.share.model.TextShareParams;
import app.share.model.VideoShareParams;
import app.share.model.WebPageShareParams;
import app.util.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Dispatches share requests to the platform specific share helpers.
 * Platforms and share kinds are matched by their declaration order.
 * </p>
 */
public enum ShareDispatcher {

    /**
     * The single constant makes the dispatcher a process-wide singleton. It has no fields, so all
     * share state lives in the helper singletons and in SharedPreferences.
     */
    INSTANCE;

    /**
     * stores the app ids and initializes the share apis
     *
     * @param appIdMap Map: key : app type, value: app id
     */
    public void registerAppIds(Context context, HashMap<SharePlatform, String> appIdMap) {

        // A null or empty map does nothing. A non-empty map with a null context throws
        // NullPointerException at the first getSharedPreferences call.
        if (appIdMap != null && appIdMap.size() > 0) {

            for (Map.Entry<SharePlatform, String> entry : appIdMap.entrySet()) {

                // Dispatch uses the enum ordinal, so reordering SharePlatform changes which branch
                // each platform reaches. Ordinals 0 and 1 both land in the WeChat branch, and any
                // ordinal above 4 is ignored here.
                switch (entry.getKey().ordinal()) {
                    case 0:
                    case 1:
                        // WeChat

                        SharedPreferences.Editor editor = context.getSharedPreferences("ovulaSharePreferences"
                                , Context.MODE_PRIVATE).edit();
                        // Every platform writes to the same preferences file under its own key.
                        // apply() updates the in-memory copy at once and writes to disk in the
                        // background, so the id can be read right after this call.
                        editor.putString("wx_app_id", entry.getValue());
                        editor.apply();

                        // Both WeChat ordinals overwrite the same key and replace the single
                        // IWXAPI. When both are registered, the entry the HashMap iterates last
                        // decides the stored id and the live API.
                        WeChatShare.INSTANCE.initApi(context, entry.getValue());
                        break;
                    case 2:
                        // Weibo

                        SharedPreferences.Editor weiboEditor = context.getSharedPreferences("ovulaSharePreferences"
                                , Context.MODE_PRIVATE).edit();
                        weiboEditor.putString("wb_app_id", entry.getValue());
                        weiboEditor.apply();

                        WeiboShareHelper.INSTANCE.initApi(context, entry.getValue());
                        // registerApp is called on the shareApi just created by initApi, so the
                        // two calls must stay in this order.
                        WeiboShareHelper.INSTANCE.shareApi.registerApp();
                        break;

                    case 3:
                        // QQ

                        SharedPreferences.Editor qqEditor = context.getSharedPreferences("ovulaSharePreferences"
                                , Context.MODE_PRIVATE).edit();
                        qqEditor.putString("qq_app_id", entry.getValue());
                        qqEditor.apply();

                        QqShareHelper.INSTANCE.initApi(context, entry.getValue());
                        break;
                    case 4:
                        // QZone

                        SharedPreferences.Editor qzoneEditor = context.getSharedPreferences("ovulaSharePreferences"
                                , Context.MODE_PRIVATE).edit();
                        // QQ and QZone share the qq_app_id key, so when both entries are present,
                        // HashMap iteration order decides which id stays stored. The lazy QZone
                        // init in share reads it back through AppHelper.getQqAppId.
                        qzoneEditor.putString("qq_app_id", entry.getValue());
                        qzoneEditor.apply();

                        QzoneShareHelper.INSTANCE.initApi(context, entry.getValue());
                        break;
                    default:
                        break;
                }

            }
        }
    }

    /**
     * <p>
     * shares the given info to its platform
     * </p>
     *
     * @param info ShareInfo
     */
    public void share(BaseShareParams info) throws Exception {

        // check whether parameter is valid
        if (info == null) {
            // Each of the three checks throws IllegalArgumentException before any dispatch, since
            // every branch reads the platform and passes the activity to the helpers.
            throw new IllegalArgumentException("ShareInfo can not be null.");
        }

        if (info.platform == null) {
            throw new IllegalArgumentException("Platform of ShareInfo can not be null.");
        }

        if (info.activity == null) {
            throw new IllegalArgumentException("Activity of ShareInfo is needed.");
        }

        // The SMS (ordinal 6) and clipboard (ordinal 5) branches skip the network and install
        // checks that the WeChat, Weibo, QQ and QZone branches make.
        switch (info.platform.ordinal()) {
            case 0:
            case 1:
                // WeChat session and timeline

                if (!AppHelper.checkNetworkAvailable(info)) {

                    // The WeChat branch goes on only when AppHelper.checkNetworkAvailable(info)
                    // returns false. Only a MiniProgramShareParams is shared; any other params
                    // type returns without sharing.
                    if (info instanceof MiniProgramShareParams) {

                        MiniProgramShareParams shareInfo = (MiniProgramShareParams) info;
                        if (shareInfo.notInstalledCallback == null) {
                            // The callback is required before the install check, so a missing
                            // WeChat app can be reported through it.
                            throw new IllegalArgumentException("Share platform installation check call back can not be null");
                        }

                        if (!AppHelper.packageInstalled(shareInfo.activity, "com.tencent.mm")) {

                            shareInfo.notInstalledCallback.onAction();
                            // This break leaves the outer platform switch, because the shareKind
                            // switch has not been entered yet, so share returns right after the
                            // callback.
                            break;
                        }

                        if (SharePlatform.WX_SESSION == shareInfo.platform) {

                            // wxScene is stored on the params object because WeChatWebpageCallback
                            // reads it after the download finishes. It must be set before
                            // downloadCover is called.
                            shareInfo.wxScene = SendMessageToWX.Req.WXSceneSession;
                        } else if (SharePlatform.WX_TIMELINE == shareInfo.platform) {

                            shareInfo.wxScene = SendMessageToWX.Req.WXSceneTimeline;
                        } else {

                            // Reached only when a platform other than WX_SESSION or WX_TIMELINE
                            // has ordinal 0 or 1.
                            throw new IllegalArgumentException("Invalid WeiXin share scene.");
                        }


                        // The existing case comments label the kinds: 0 is a single image, 1
                        // multiple images, 2 a webpage and 3 a mini program.
                        switch (shareInfo.shareKind.ordinal()) {

                            case 0:
                                // single image

                                if (shareInfo.errorImageRes == 0) {
                                    // An errorImageRes of 0 is rejected even when the image comes
                                    // from a local file.
                                    throw new IllegalArgumentException("Error Image Resource Id is needed.");
                                } else {

                                    // An http url in thumbUrl is downloaded asynchronously and
                                    // shared from WeChatImageCallback. Otherwise hdImagePath must
                                    // be in external storage. When neither holds, nothing is
                                    // shared.
                                    if (AppHelper.isHttpUrl(shareInfo.thumbUrl)) {

                                        // WeChatImageCallback stores the saved file path in
                                        // hdImagePath and opens WeChat's timeline or chat share
                                        // screen by intent, rather than sending the SDK request
                                        // used for local files below.
                                        AppHelper.downloadCover(shareInfo.activity, shareInfo.callbackAdapter, shareInfo.thumbUrl, 32,
                                                180, 180, shareInfo.errorImageRes, new WeChatImageCallback(this, shareInfo));
                                    } else if (AppHelper.isInExternalStorage(shareInfo.hdImagePath)) {

                                        Bitmap scaledBmp;
                                        if (SharePlatform.WX_TIMELINE == shareInfo.platform) {

                                            // Both platform branches decode the file and call
                                            // shareImage in the same way; only wxScene changes the
                                            // target. shareImage recycles the bitmap after making
                                            // its thumbnail, so the bitmap must not be used
                                            // afterwards. Unlike webpage and mini program shares,
                                            // the returned transaction is not stored in
                                            // pendingInfos.
                                            scaledBmp = AppHelper.decodeBitmapFile(shareInfo.hdImagePath);
                                            WeChatShare.INSTANCE.shareImage(shareInfo.activity, shareInfo.wxScene, scaledBmp);
                                        } else if (SharePlatform.WX_SESSION == shareInfo.platform) {

                                            scaledBmp = AppHelper.decodeBitmapFile(shareInfo.hdImagePath);
                                            WeChatShare.INSTANCE.shareImage(shareInfo.activity, shareInfo.wxScene, scaledBmp);
                                        }
                                    }
                                }

                                break;

                            case 2:
                                // webpage

                                if (shareInfo.errorImageRes == 0) {
                                    throw new IllegalArgumentException("Error Image Resource Id is needed.");
                                } else {

                                    if (AppHelper.isHttpUrl(shareInfo.thumbUrl)) {

                                        // WeChatWebpageCallback shares using the downloaded bitmap
                                        // and the wxScene set above, and records the transaction
                                        // itself.
                                        AppHelper.downloadCover(shareInfo.activity, shareInfo.callbackAdapter, shareInfo.thumbUrl, 32,
                                                80, 80, shareInfo.errorImageRes, new WeChatWebpageCallback(this, shareInfo));
                                    } else if (AppHelper.isInExternalStorage(shareInfo.hdImagePath)) {
                                        // The local file is loaded with the same 32, 80 and 80
                                        // arguments that the download branch passes.
                                        Bitmap scaledBmp = AppHelper.loadScaledBitmap(shareInfo.activity, 32, shareInfo.hdImagePath, 80, 80, shareInfo.errorImageRes);
                                        String transaction = WeChatShare.INSTANCE.shareWebpage(shareInfo.activity, shareInfo.wxScene, shareInfo.webpageUrl, shareInfo.shareTitle,
                                                shareInfo.shareDescription, scaledBmp);
                                        // The transaction is "webpage" followed by the current
                                        // milliseconds, for example "webpage" plus 1700000000000.
                                        // It keys these params in pendingInfos.
                                        WeChatShare.INSTANCE.pendingInfos.put(transaction, shareInfo);
                                    }
                                }

                                break;

                            case 1:
                                // multiple images

                                if (shareInfo.imagePaths == null) {
                                    // Only null is rejected. An empty list passes this check, but
                                    // shareMultipleImages then reads pathList.get(0) for its log
                                    // line and throws IndexOutOfBoundsException.
                                    throw new IllegalArgumentException("Pic path list of WeiXin multiple share can not be null.");
                                } else {
                                    // shareMultipleImages always starts WeChat's timeline share
                                    // screen, so WX_SESSION and wxScene make no difference for
                                    // this kind. thumbUrl and errorImageRes are not read.
                                    WeChatShare.INSTANCE.shareMultipleImages(shareInfo.activity, shareInfo.imagePaths, shareInfo.shareDescription);
                                }

                                break;

                            // Unlike single image and webpage, errorImageRes is not checked for
                            // this kind.
                            case 3:
                                // mini program

                                if (AppHelper.isHttpUrl(shareInfo.thumbUrl)) {

                                    // Remote mini program covers pass 80, 240 and 300 to
                                    // downloadCover, while the local branch passes 80, 480 and 600
                                    // to loadScaledBitmap.
                                    AppHelper.downloadCover(shareInfo.activity, shareInfo.callbackAdapter, shareInfo.thumbUrl, 80,
                                            240, 300, shareInfo.errorImageRes, new WeChatMiniProgramCallback(this, shareInfo));
                                } else {
                                    if (AppHelper.isInExternalStorage(shareInfo.hdImagePath)) {

                                        Bitmap scaledBmp = AppHelper.loadScaledBitmap(shareInfo.activity, 80, shareInfo.hdImagePath, 480, 600, shareInfo.errorImageRes);
                                        // shareMiniProgram always sets the scene to
                                        // WXSceneSession, so a WX_TIMELINE request goes out as a
                                        // chat share. imageUrl is passed as the page path
                                        // argument.
                                        String transaction = WeChatShare.INSTANCE.shareMiniProgram(shareInfo.activity, shareInfo.webpageUrl, shareInfo.shareTitle, shareInfo.shareDescription,
                                                shareInfo.appId, shareInfo.imageUrl, scaledBmp);
                                        WeChatShare.INSTANCE.pendingInfos.put(transaction, shareInfo);
                                    }
                                }

                            // Case 3 has no break and falls into default, which only breaks.
                            default:
                                break;
                        }

                    }
                }

                break;
            case 2:
                // Weibo

                if (!AppHelper.checkNetworkAvailable(info)) {

                    // Weibo shares only an ImageShareParams, and only when checkNetworkAvailable
                    // returns false. Its fields are used as they stand: description as the local
                    // image path, title as the remote image url, path as the text, and maxSize in
                    // the position where the WeChat code passes errorImageRes.
                    if (info instanceof ImageShareParams) {

                        ImageShareParams shareInfo = (ImageShareParams) info;

                        switch (shareInfo.shareKind.ordinal()) {
                            // An image-only share needs only a non-empty description. This case
                            // makes no http, external-storage or maxSize check.
                            case 0:
                                // image only

                                if (!AppHelper.isEmptyString(shareInfo.description)) {

                                    Bitmap scaledBmp = AppHelper.loadScaledBitmap(shareInfo.activity, 2048, shareInfo.description, 1024, 1024, shareInfo.maxSize);

                                    WeiboShareHelper weiboShareHelper = WeiboShareHelper.INSTANCE;
                                    Activity activity = shareInfo.activity;
                                    // shareApi stays null until registerAppIds or an earlier share
                                    // sets it, so it is created here from the id that
                                    // AppHelper.getWbAppId returns.
                                    if (weiboShareHelper.shareApi == null) {
                                        weiboShareHelper.initApi(activity, AppHelper.getWbAppId(activity));
                                    }

                                    WeiboMultiMessage message = new WeiboMultiMessage();
                                    ImageObject imageObject = new ImageObject();
                                    imageObject.setImageObject(scaledBmp);
                                    message.mediaObject = imageObject;

                                    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                                    // The transaction is just the current milliseconds, and this
                                    // request is not recorded in any map.
                                    request.transaction = String.valueOf(System.currentTimeMillis());
                                    request.multiMessage = message;

                                    if (weiboShareHelper.shareApi.isWeiboAppInstalled()) {
                                        weiboShareHelper.shareApi.sendRequest(activity, request);
                                    } else {
                                        // without the Weibo app the request needs authorization
                                        AuthInfo authInfo = new AuthInfo(activity, AppHelper.getWbAppId(activity), "http://www.sina.com",
                                                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                                        Oauth2AccessToken accessToken = AppHelper.getWeiboToken(activity);
                                        // When AppHelper.getWeiboToken returns null, an empty
                                        // string is passed as the token instead of null.
                                        String token = accessToken != null ? accessToken.getToken() : "";
                                        weiboShareHelper.shareApi.sendRequest(activity, request, authInfo, token,
                                                new WeiboAuthCallback(weiboShareHelper, activity));
                                    }
                                }

                                break;

                            case 2:
                                // image and text

                                if (shareInfo.maxSize == 0) {
                                    // maxSize is checked before the text, so a request missing
                                    // both reports the image error first.
                                    throw new IllegalArgumentException("Error Image Resource Id is needed.");
                                } else {

                                    if (AppHelper.isEmptyString(shareInfo.path)) {
                                        throw new IllegalArgumentException("Text of Weibo Share can not be empty.");
                                    } else {

                                        // A remote title is downloaded and WeiboImageCallback then
                                        // shares that bitmap with path as the text. A local
                                        // description in external storage is shared at once. In
                                        // every other case nothing is sent.
                                        if (AppHelper.isHttpUrl(shareInfo.title)) {

                                            AppHelper.downloadCover(shareInfo.activity, shareInfo.image, shareInfo.title, 2048,
                                                    1024, 1024, shareInfo.maxSize, new WeiboImageCallback(this, shareInfo));
                                        } else if (AppHelper.isInExternalStorage(shareInfo.description)) {
                                            Bitmap scaledBmp = AppHelper.loadScaledBitmap(shareInfo.activity, 2048, shareInfo.description, 1024, 1024, shareInfo.maxSize);

                                            WeiboShareHelper.INSTANCE.shareImageAndText(shareInfo.activity, scaledBmp, shareInfo.path);
                                        }
                                    }
                                }

                                break;

                            default:
                                break;
                        }

                    }
                }

                break;
            case 3:
                // QQ

                if (!AppHelper.checkNetworkAvailable(info)) {

                    if (info instanceof WebPageShareParams) {
                        WebPageShareParams shareInfo = (WebPageShareParams) info;
                        // Here content is the callback run when the QQ app is missing. It must be
                        // non-null even when QQ is installed.
                        if (shareInfo.content == null) {
                            throw new IllegalArgumentException("Share Platform installation check call back can not be null");
                        }

                        if (!AppHelper.packageInstalled(shareInfo.activity, "com.tencent.mobileqq")) {

                            shareInfo.content.onAction();
                            // As in the WeChat branch, this break exits the platform switch and
                            // ends share.
                            break;
                        }

                        switch (shareInfo.shareKind.ordinal()) {
                            case 0:
                                // The image-only QQ share always uses localImagePath, whatever
                                // location holds.
                                QqShareHelper.INSTANCE.shareImage(shareInfo.activity, shareInfo.localImagePath, null);
                                break;
                            case 2:

                                // Remote images fill the image field from remoteImageUrl and local
                                // ones from localImagePath, with the rest of the bundle identical.
                                // Any other source shares nothing.
                                if (ImageSource.REMOTE == shareInfo.location) {
                                    QqShareHelper qqShareHelper = QqShareHelper.INSTANCE;
                                    Activity activity = shareInfo.activity;
                                    // The QQ API is created lazily from the stored QQ id when
                                    // registerAppIds has not run in this process.
                                    if (qqShareHelper.api == null) {
                                        qqShareHelper.initApi(activity, AppHelper.getQqAppId(activity));
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("req_type", 1);
                                    bundle.putString("title", shareInfo.shareTitle);
                                    bundle.putString("summary", shareInfo.summary);
                                    bundle.putString("targetUrl", shareInfo.webUrl);
                                    bundle.putString("imageUrl", shareInfo.remoteImageUrl);
                                    bundle.putInt("cflag", 2);
                                    // Each share creates a new QqShareListener bound to the
                                    // QqShareHelper singleton.
                                    qqShareHelper.api.shareToQQ(activity, bundle, qqShareHelper.new QqShareListener());
                                } else if (ImageSource.LOCAL == shareInfo.location) {
                                    QqShareHelper qqShareHelper = QqShareHelper.INSTANCE;
                                    Activity activity = shareInfo.activity;
                                    if (qqShareHelper.api == null) {
                                        qqShareHelper.initApi(activity, AppHelper.getQqAppId(activity));
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("req_type", 1);
                                    bundle.putString("title", shareInfo.shareTitle);
                                    bundle.putString("summary", shareInfo.summary);
                                    bundle.putString("targetUrl", shareInfo.webUrl);
                                    bundle.putString("imageUrl", shareInfo.localImagePath);
                                    bundle.putInt("cflag", 2);
                                    qqShareHelper.api.shareToQQ(activity, bundle, qqShareHelper.new QqShareListener());
                                }

                                break;
                            default:
                                break;
                        }

                    }
                }


                break;
            case 4:
                // QZone
                if (!AppHelper.checkNetworkAvailable(info)) {
                    // QZone accepts only VideoShareParams and checks for the same QQ package as
                    // the QQ branch, running content when it is missing.
                    if (info instanceof VideoShareParams) {

                        VideoShareParams shareInfo = (VideoShareParams) info;

                        if (shareInfo.content == null) {
                            throw new IllegalArgumentException("Share Platform installation check call back can not be null");
                        }

                        if (!AppHelper.packageInstalled(shareInfo.activity, "com.tencent.mobileqq")) {

                            shareInfo.content.onAction();
                            break;
                        }

                        switch (shareInfo.shareKind.ordinal()) {
                            case 0:
                                // The QZone image-only share goes through QqShareHelper, not
                                // QzoneShareHelper, using localImagePath.
                                QqShareHelper.INSTANCE.shareImage(shareInfo.activity, shareInfo.localImagePath, null);
                                break;
                            case 2:
                                // QZone takes the image as a one-element list: remoteImageUrl for
                                // remote sources, localImagePath for local ones. For any other
                                // source nothing is shared.
                                ArrayList<String> imageUrls = new ArrayList<>();
                                if (ImageSource.REMOTE == shareInfo.location) {
                                    imageUrls.add(shareInfo.remoteImageUrl);
                                    QzoneShareHelper qzoneShareHelper = QzoneShareHelper.INSTANCE;
                                    Activity activity = shareInfo.activity;
                                    if (qzoneShareHelper.api == null) {
                                        qzoneShareHelper.initApi(activity, AppHelper.getQqAppId(activity));
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("req_type", 1);
                                    bundle.putString("title", shareInfo.title);
                                    bundle.putString("summary", shareInfo.summary);
                                    // targetUrl comes from videoUrl, and unlike the QQ bundle, no
                                    // cflag is set.
                                    bundle.putString("targetUrl", shareInfo.videoUrl);
                                    bundle.putStringArrayList("imageUrl", imageUrls);
                                    qzoneShareHelper.api.shareToQzone(activity, bundle, qzoneShareHelper.new QzoneShareListener());
                                } else if (ImageSource.LOCAL == shareInfo.location) {
                                    imageUrls.add(shareInfo.localImagePath);
                                    QzoneShareHelper qzoneShareHelper = QzoneShareHelper.INSTANCE;
                                    Activity activity = shareInfo.activity;
                                    if (qzoneShareHelper.api == null) {
                                        qzoneShareHelper.initApi(activity, AppHelper.getQqAppId(activity));
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("req_type", 1);
                                    bundle.putString("title", shareInfo.title);
                                    bundle.putString("summary", shareInfo.summary);
                                    bundle.putString("targetUrl", shareInfo.videoUrl);
                                    bundle.putStringArrayList("imageUrl", imageUrls);
                                    qzoneShareHelper.api.shareToQzone(activity, bundle, qzoneShareHelper.new QzoneShareListener());
                                }
                                break;
                            default:
                                break;
                        }

                    }
                }
                break;
            case 6:

                // SMS and clipboard shares need no app id and run without network or install
                // checks. A params type other than TextShareParams does nothing.
                if (info instanceof TextShareParams) {

                    TextShareParams shareInfo = (TextShareParams) info;
                    ShareHelper.INSTANCE.shareBySms(shareInfo);

                }

                break;
            case 5:

                // Only MusicShareParams reaches the clipboard copy; any other params type is
                // ignored.
                if (info instanceof MusicShareParams) {

                    MusicShareParams shareInfo = (MusicShareParams) info;
                    ShareHelper.INSTANCE.copyToClipboard(shareInfo);

                }

                break;
            // Unhandled ordinals return without error or callback.
            default:
                break;
        }
    }

}
