package app.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.facebook.drawee.drawable.ScalingUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Shared helpers of the splash-ad loader and the Weex host: logging, JSON answers, debug urls and the
 * cached fallback image.
 */
public class AdImageHelper {

    public static final String TAG = "a.a.l.h.a";

    /**
     * The query parameter that marks a Weex debug url; its value is the debug-log socket address.
     */
    public static final String DEBUG_PARAM = "_wx_debug";

    public static void log(Object message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    public static void logMessage(String message) {
        Log.e(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void logError(Throwable e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }

    public static void logException(Throwable e) {
        logError(e);
    }

    public static JSONObject parseJson(String json) {
        return JSON.parseObject(json);
    }

    /**
     * True when the gateway answered with an error_response object.
     */
    public static boolean hasErrorResponse(JSONObject errorResponse) {
        return errorResponse != null;
    }

    public static boolean isUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isDebugUrl(String url) {
        return isUrl(url) && Uri.parse(url).getQueryParameter(DEBUG_PARAM) != null;
    }

    public static String getDebugUrl(String url) {
        return isUrl(url) ? Uri.parse(url).getQueryParameter(DEBUG_PARAM) : null;
    }

    public static List<String> imageListOf(String... urls) {
        return Arrays.asList(urls);
    }

    /**
     * The folder of the splash image HTTP cache.
     */
    public static File getCacheDir(Context context) {
        return new File(context.getCacheDir(), "splash");
    }

    private static File fallbackFile(Context context) {
        return new File(context.getCacheDir(), "splash_fallback.png");
    }

    /**
     * Keeps the last shown splash image, shown again when the next ad does not arrive in time.
     */
    public static void saveBitmap(Context context, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(fallbackFile(context))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            logError(e);
        }
    }

    /**
     * The image saved by saveBitmap, or null when there is none.
     */
    public static Bitmap loadFallbackBitmap(Context context) {
        File file = fallbackFile(context);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /**
     * The image loader's scale type (Fresco's XML actualImageScaleType values: -1 none, 0 fitXY,
     * 1 fitStart, 2 fitCenter, 3 fitEnd, 4 center, 5 centerInside, 6 centerCrop, 7 focusCrop,
     * 8 fitBottomStart) as a Fresco scale type; none and unknown values give null.
     */
    public static ScalingUtils.ScaleType toScaleType(int scaleType) {
        switch (scaleType) {
            case 0: return ScalingUtils.ScaleType.FIT_XY;
            case 1: return ScalingUtils.ScaleType.FIT_START;
            case 2: return ScalingUtils.ScaleType.FIT_CENTER;
            case 3: return ScalingUtils.ScaleType.FIT_END;
            case 4: return ScalingUtils.ScaleType.CENTER;
            case 5: return ScalingUtils.ScaleType.CENTER_INSIDE;
            case 6: return ScalingUtils.ScaleType.CENTER_CROP;
            case 7: return ScalingUtils.ScaleType.FOCUS_CROP;
            case 8: return ScalingUtils.ScaleType.FIT_BOTTOM_START;
            default: return null;
        }
    }

    /**
     * An ImageView.ScaleType ordinal (android:scaleType value) as the image loader's scale type
     * (see toScaleType); MATRIX has none and gives -1.
     */
    public static int toImageScaleType(int imageViewScaleType) {
        switch (imageViewScaleType) {
            case 1: return 0; // FIT_XY
            case 2: return 1; // FIT_START
            case 3: return 2; // FIT_CENTER
            case 4: return 3; // FIT_END
            case 5: return 4; // CENTER
            case 6: return 6; // CENTER_CROP
            case 7: return 5; // CENTER_INSIDE
            default: return -1;
        }
    }

    private static final String[] FORMAT_NAMES = {"jpg", "png", "gif", "", "tiff", "bmp"};

    /**
     * The image host's format name for the loader's format code (1 jpg, 2 png, 3 gif, 4, 5 tiff,
     * 6 bmp, as ImageLoaderImpl.loadUri reads them from a url); other codes give jpg.
     */
    public static String getFormatName(int format) {
        return format >= 1 && format <= FORMAT_NAMES.length ? FORMAT_NAMES[format - 1] : FORMAT_NAMES[0];
    }

    /**
     * The size path segment the avatar host serves for a view of the given size in pixels.
     */
    public static int normalizeSize(int size) {
        return size;
    }
}
