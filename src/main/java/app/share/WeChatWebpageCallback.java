package app.share;

import android.graphics.Bitmap;

import app.share.model.MiniProgramShareParams;

/**
 * http image download callback of weixin webpage sharing
 */
public class WeChatWebpageCallback implements ImageSaveCallback {

    public final MiniProgramShareParams info;

    /**
     * @param dispatcher ShareDispatcher
     * @param info       ShareInfo
     */
    public WeChatWebpageCallback(ShareDispatcher dispatcher, MiniProgramShareParams info) {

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

        // This runs after the download finishes. The returned transaction keys info in
        // pendingInfos, the same way the local-file webpage path in ShareDispatcher does.
        String transaction = WeChatShare.INSTANCE.shareWebpage(this.info.activity, this.info.wxScene, this.info.webpageUrl,
                this.info.shareTitle, this.info.shareDescription, scaledBmp);
        WeChatShare.INSTANCE.pendingInfos.put(transaction, this.info);
    }

}
