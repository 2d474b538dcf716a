/*
 * Weex image adapter that loads images only into EnYzImageView. It sets GIF handling from the URL,
 * fixes the decode width at a third of the screen, and tells the Weex strategy's listener whether
 * the load succeeded.
 */
package app.weex.fragment;

import app.common.util.ResourceUtils;
import app.image.ImageConfig;
import app.image.ImageRequestOptionsBase;

import android.text.TextUtils;
import android.widget.ImageView;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;
import com.youzan.weex.extend.component.EnYzImageView;
import com.youzan.yzimg.YzImgView;

public class WeexImageLoader implements IWXImgLoaderAdapter {
    @Override
    public void setImage(final String url, final ImageView view, WXImageQuality quality, final WXImageStrategy strategy) {
        // Other view types, and empty URLs, return without loading and without notifying the
        // listener.
        if (view instanceof EnYzImageView) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            YzImgView yzImgView = (YzImgView) view;
            ImageConfig config = yzImgView.getImageConfig();
            // GIF detection is a substring test, so ".gif" anywhere in the URL, including the
            // query, turns on GIF decoding and autoplay.
            config.gif = url.contains(".gif");
            yzImgView.setGifEnabled(url.contains(".gif"));
            yzImgView.getOrCreateImageController().setAutoPlay(url.contains(".gif"));
            // For a 1080-pixel-wide screen the config width becomes 360.
            config.width = ResourceUtils.getScreenWidth() / 3;
            final EnYzImageView enImageView = (EnYzImageView) view;
            enImageView.loadUrlWithListener(url, new ImageRequestOptionsBase() {
                @Override
                public void onError(Throwable throwable) {
                    // The listener is looked up on each call, and a strategy without one gets no
                    // notification.
                    WXImageStrategy.ImageListener listener = strategy.getImageListener();
                    if (listener != null) {
                        listener.onImageFinish(url,enImageView, false, null);
                    }
                }

                @Override
                public void applyOptions() {
                    // Success is reported from here; the view first gets the image's natural width
                    // and height so that Weex can size the component before it is told the load
                    // finished.
                    WXImageStrategy.ImageListener listener = strategy.getImageListener();
                    if (listener != null) {
                        int imageWidth = getImageWidth();
                        int imageHeight = getImageHeight();
                        enImageView.setNaturalSize(imageWidth, imageHeight);
                        listener.onImageFinish(url, enImageView, true, null);
                    }
                }

            });

        }
    }
}
