package app.share;

import android.graphics.Bitmap;

import app.share.model.MiniProgramShareParams;
import app.share.model.SharePlatform;

/**
 * http image download callback of weixin single image share
 */
public class WeChatImageCallback implements ImageSaveCallback {

    public final MiniProgramShareParams info;

    /**
     * @param dispatcher ShareDispatcher
     * @param info       ShareInfo
     */
    public WeChatImageCallback(ShareDispatcher dispatcher, MiniProgramShareParams info) {

        this.info = info;
    }

    /**
     * callback when the http image has been downloaded and saved
     *
     * @param scaledBmp bitmap
     * @param url       url
     */
    @Override
    public void onImageSaved(Bitmap scaledBmp, String url) {

        // The saved location passed as url overwrites hdImagePath, and both branches below read
        // the image from there.
        this.info.hdImagePath = url;

        // Any other platform shares nothing. Neither branch records a transaction in pendingInfos.
        if (SharePlatform.WX_TIMELINE == this.info.platform) {
            WeChatShare.INSTANCE.shareSingleImageToTimeline(this.info.activity, this.info.hdImagePath, this.info.shareDescription);
        } else if (SharePlatform.WX_SESSION == this.info.platform) {
            WeChatShare.INSTANCE.shareImageLocal(this.info.activity, this.info.hdImagePath, this.info.shareDescription);
        }
    }

}
