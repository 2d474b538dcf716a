/*
 * Loads a bitmap from a web URL, a resource id, a content Uri or a File, scaled down toward a
 * requested size, and reports the result through the listener cast to AdImageCallback. Each loader
 * decodes in two passes: it reads only the image bounds, gets a sample size from
 * calculateInSampleSize, then decodes pixels as ARGB_8888. The network, resource and Uri loaders
 * also pass the bitmap to AdImageHelper.saveBitmap; the file loader does not. Network loads share
 * one lazily built OkHttpClient with a disk cache.
 */
package app.image.loader;

import app.ad.splash.AdImageCallback;
import app.matcher.anim.AnimationConfig;
import app.matcher.listener.ScanListener;
import app.util.AppHelper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BitmapLoader {

    // 로딩 객체에 따라 로더 실행
    public static void load(Context context, Object source, int reqWidth, int reqHeight, ScanListener listener) {
        // With a listener present, a missing context or source is reported at once, before any
        // thread is started.
        if ((context == null || source == null) && listener != null) {
            ((AdImageCallback) listener).onImageError();
            return;
        }

        // Each call starts its own thread, so listener callbacks run on that worker thread, not on
        // the caller's thread. A source of any type other than the four below does nothing, and
        // the listener is not called.
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (source instanceof String) { // 웹 주소
                    loadFromNetwork(context, source, reqWidth, reqHeight, listener);

                } else if (source instanceof Integer) { // 리소스 코드
                    loadFromResource(context, source, reqWidth, reqHeight, listener);

                } else if (source instanceof Uri) { // 로컬
                    loadFromUri(context, source, reqWidth, reqHeight, listener);

                } else if (source instanceof File) { // 파일
                    loadFromFile(source, reqWidth, reqHeight, listener);
                }
            }
        }.start();
    }


    /**
     * Negative ids go to onImageError and return null; zero and positive ids are decoded.
     */
    public static Bitmap loadFromResource(Context context, Object source, int reqWidth, int reqHeight, ScanListener listener) {
        int resId = (int) source;

        if (resId >= 0) {
            Resources resources = context.getResources();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
            // sample size is computed from the full image size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(resources, resId, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeResource(resources, resId, options);

            if (listener != null) {
                ((AdImageCallback) listener).onImageLoaded(bitmap);
            }

            AdImageHelper.saveBitmap(context, bitmap);
            return bitmap;
        } else {
            if (listener != null) {
                ((AdImageCallback) listener).onImageError();
            }
        }
        return null;
    }

    /**
     * The stream is opened through the content resolver, and only an IOException from that step
     * reaches onImageError. decodeStream catches its own failures and returns null, so a failed
     * decode reaches onImageLoaded with null.
     */
    public static Bitmap loadFromUri(Context context, Object source, int reqWidth, int reqHeight, ScanListener listener) {
        Uri uri = (Uri) source;
        InputStream is = null;
        Bitmap bitmap = null;

        if (uri != null) {
            try {
                is = context.getContentResolver().openInputStream(uri);
                bitmap = decodeStream(is, reqWidth, reqHeight);

                if (listener != null) {
                    ((AdImageCallback) listener).onImageLoaded(bitmap);
                }

                AdImageHelper.saveBitmap(context, bitmap);
            } catch (IOException e) {
                e.printStackTrace();

                if (listener != null) {
                    ((AdImageCallback) listener).onImageError();
                }
            } finally {
                // decodeStream has already closed this stream; closing it again here also covers
                // the case where opening succeeded but decoding threw before its finally block.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

    // 파일 로더
    public static Bitmap loadFromFile(Object source, int reqWidth, int reqHeight, ScanListener listener) {
        File file = (File) source;
        Bitmap bitmap;

        // A missing file is reported through onImageError and returns null.
        if (file.exists()) {
            String path = file.getAbsolutePath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeFile(path, options);

            if (listener != null) {
                ((AdImageCallback) listener).onImageLoaded(bitmap);
            }
        } else {
            bitmap = null;
            if (listener != null) {
                ((AdImageCallback) listener).onImageError();
            }
        }
        return bitmap;
    }

    // 스트림, 너비, 높이를 받아서 스트림 해석
    public static Bitmap decodeStream(InputStream stream, int width, int height) {
        BitmapFactory.Options options = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        Bitmap bitmap = null;

        try {
            // 파라미터 설정
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            bis = new BufferedInputStream(stream);

            // 버퍼를 옵션에 설정한 후 비트맵 해석
            byteArrayOutputStream = new ByteArrayOutputStream();
            // The whole stream is buffered in memory in 1024-byte chunks because the two decode
            // passes each need the data from the start, and the stream cannot be rewound.
            byte[] byteBuffer = new byte[1024];
            int byteRead;

            // read returns -1 at end of stream, which ends the loop.
            while ((byteRead = bis.read(byteBuffer, 0 , byteBuffer.length)) > 0) {
                byteArrayOutputStream.write(byteBuffer, 0, byteRead);
            }

            byte[] outBuffer = byteArrayOutputStream.toByteArray();
            BitmapFactory.decodeByteArray(outBuffer, 0, outBuffer.length, options);
            options.inSampleSize = calculateInSampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            bitmap = BitmapFactory.decodeByteArray(outBuffer, 0, outBuffer.length, options);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    // width나 height에 맞게 크기 재계산해서 벨루를 반환해
    public static int calculateInSampleSize(BitmapFactory.Options options, int width, int height) {
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
        int inSampleSize = 1;

        if (width != 0 && height != 0 && (outHeight > height || outWidth > width)) {
            int heightRatio = Math.round((float) outHeight / (float) height);
            int widthRatio = Math.round((float) outWidth / (float) width);

            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * Shared by all network loads; built once by getClient.
     */
    private static OkHttpClient sClient;

    /**
     * The method is synchronized, so concurrent first calls build only one client. The first
     * caller's context fixes the cache directory, and later contexts are ignored.
     */
    private static synchronized OkHttpClient getClient(Context context) {
        if (sClient == null) {
            Cache cache = new Cache(AdImageHelper.getCacheDir(context), 5 * 1024 * 1024);
            sClient = new OkHttpClient.Builder()
                    .cache(cache)
                    .build();
        }
        return sClient;
    }

    // 웹에서 로딩됨
    public static Bitmap loadFromNetwork(Context context, Object source, int reqWidth, int reqHeight, ScanListener listener) {
        String url = (String) source;
        Response response = null;
        Bitmap bitmap = null;

        try {
            // A 5 MiB (5,242,880-byte) HTTP cache; one client and cache are shared by all calls.
            OkHttpClient client = getClient(context);

            Request request = new Request.Builder()
                    .url(url)
                    .build();
            // A bad URL or a transport failure lands in the catch below, is reported through
            // onImageError, and returns null.
            response = client.newCall(request).execute();
        } catch (Exception e) {
            e.printStackTrace();

            if (listener != null) {
                ((AdImageCallback) listener).onImageError();
            }
            return bitmap;
        }

        // A non-2xx response is closed and reported as an error without reading its body.
        if (response.isSuccessful()) {
            try {
                AppHelper.logInfo("a.a.l.h.a", "response = " + response);
                // cacheResponse and networkResponse show whether the body came from the disk
                // cache, the network, or both.
                AppHelper.logInfo("a.a.l.h.a", "cache response = " + response.cacheResponse());
                AppHelper.logInfo("a.a.l.h.a", "network response = " + response.networkResponse());

                // decodeStream closes the body's byte stream when it finishes.
                bitmap = decodeStream(response.body().byteStream(), reqWidth, reqHeight);

                if (listener != null) {
                    ((AdImageCallback) listener).onImageLoaded(bitmap);
                }
                AdImageHelper.saveBitmap(context, bitmap);
            } catch (Exception e) { // 에러가 나면 로그를 찍고 onImageError 호출
                String errorMsg = e.getMessage();

                // The warning is written to the Android log only while AnimationConfig reports
                // enabled; the stack trace is printed either way.
                if (AnimationConfig.getInstance().isEnabled()) {
                    Log.w("a.a.l.h.a", errorMsg);
                }

                e.printStackTrace();

                if (listener != null) {
                    ((AdImageCallback) listener).onImageError();
                }
            }
        } else {
            response.close();
            if (listener != null) {
                ((AdImageCallback) listener).onImageError();
            }
        }
        return bitmap;
    }
}
