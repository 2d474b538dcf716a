package app.common.util;

import a.n.a.d0;
import a.n.a.n;
import a.n.a.u;
import a.n.a.y;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.IOException;

/**
 * 图片加载工具类
 */
public class ImageLoader2 {

    public static n loader = null;

    /**
     * 显示图片
     */
    public static void displayImage(String uri, ImageView imageView) {
        if (StringUtils2.isAllEmpty(uri)) {
            u.a().a(uri.trim()).a(imageView, null);
        }
    }

    public static void displayImageSized(String uri, int width, int height,
                                         d0 bitmapTarget) {
        if (StringUtils2.isAllEmpty(uri)) {
            y requestCreator = u.a().a(uri);
            // The size is applied when either dimension is positive; with both at zero or below,
            // no size is set.
            if (width > 0 || height > 0) {
                requestCreator.b.a(width, height);
            }
            requestCreator.a(bitmapTarget);
        }
    }

    public static Bitmap loadBitmap(String uri) {
        y requestCreator = u.a().a(uri);
        try {
            return requestCreator.a();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
