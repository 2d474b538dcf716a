package app.share;

import android.graphics.Bitmap;

import app.share.model.MiniProgramShareParams;

/**
 * http image download callback of weixin mini program sharing
 */
public class WeChatMiniProgramCallback implements ImageSaveCallback {

    public final MiniProgramShareParams info;

    /**
     * @param dispatcher ShareDispatcher
     * @param info       ShareInfo
     */
    public WeChatMiniProgramCallback(ShareDispatcher dispatcher, MiniProgramShareParams info) {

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

        // The shared request always uses the chat-session scene set inside shareMiniProgram. The
        // transaction is recorded so the request maps back to info.
        String transaction = WeChatShare.INSTANCE.shareMiniProgram(this.info.activity, this.info.webpageUrl,
                this.info.shareTitle, this.info.shareDescription, this.info.appId, this.info.imageUrl, scaledBmp);
        WeChatShare.INSTANCE.pendingInfos.put(transaction, this.info);
    }

}
