package app.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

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
}
