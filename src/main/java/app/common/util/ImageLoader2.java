/*
 * Passes string URIs to the shared Picasso instance. The image can go into an ImageView, into a
 * Target with optional resizing, or come back synchronously as a Bitmap.
 */
package app.common.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.IOException;

/**
 * 图片加载工具类
 */
public class ImageLoader2 {

    public static Downloader loader = null;

    /**
     * 显示图片
     */
    public static void displayImage(String uri, ImageView imageView) {
        // Loading happens only when StringUtils2.isAllEmpty returns true for uri. The uri is
        // trimmed before Picasso receives it.
        if (StringUtils2.isAllEmpty(uri)) {
            Picasso.get().load(uri.trim()).into(imageView, null);
        }
    }

    public static void displayImageSized(String uri, int width, int height,
                                         Target bitmapTarget) {
        if (StringUtils2.isAllEmpty(uri)) {
            RequestCreator requestCreator = Picasso.get().load(uri);
            // Resizing is requested only when at least one dimension is positive; for example, 200
            // by 0 still calls resize.
            if (width > 0 || height > 0) {
                requestCreator.resize(width, height);
            }
            requestCreator.into(bitmapTarget);
        }
    }

    public static Bitmap loadBitmap(String uri) {
        RequestCreator requestCreator = Picasso.get().load(uri);
        try {
            // get() loads synchronously and blocks the calling thread. A failed load prints the
            // trace and returns null.
            return requestCreator.get();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
