package app.share;

import android.graphics.Bitmap;

import app.share.model.ImageShareParams;

/**
 * http image download callback of weibo image share
 */
public class WeiboImageCallback implements ImageSaveCallback {

    public final ImageShareParams info;

    /**
     * @param dispatcher ShareDispatcher
     * @param info       ShareInfo
     */
    public WeiboImageCallback(ShareDispatcher dispatcher, ImageShareParams info) {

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

        // The text comes from info.path, which ShareDispatcher requires to be non-empty before it
        // starts the download.
        WeiboShareHelper.INSTANCE.shareImageAndText(this.info.activity, scaledBmp, this.info.path);
    }

}
