/*
 * Downloads a signed patch jar for the running app. The constructor builds a jar name from the
 * last package segment and the version code, and prepares a cache directory for the jar.
 * downloadFile then fetches a URL asynchronously on the shared OkHttp client and saves the
 * response body to the given path. Results go to the single listener: a saved file reaches
 * onDownloaded, and failures reach onError through notifyError.
 */
package app.patch.download;

import app.util.AppHelper;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * {@link PatchDownloader} 用于下载相应APP的patch安装包.
 */

public final class PatchDownloader {
    public final String appName;
    public final int versionCode;
    public final String jarName;
    /**
     * Absolute path of jarName inside the cache directory, suitable as the save path for
     * downloadFile.
     */
    public final String jarPath;

    public final OkHttpClient httpClient = AppHelper.getHttpClient();
    /**
     * Read on OkHttp callback threads when results arrive. If it is null at that point, results
     * and errors are dropped.
     */
    public DownloadListener listener;

    /**
     * @param context        application context
     * @param localCacheRoot absolute cache dir path
     */
    public PatchDownloader(Context context, String localCacheRoot) {
        final String name = context.getPackageName();
        String mAppName = null;
        if (!TextUtils.isEmpty(name)) {
            // The package name is split on dots and the last segment becomes the app name, so
            // com.example.demo gives demo.
            String[] split = name.split("\\.");
            mAppName = split[split.length - 1];
        }
        appName = mAppName;
        versionCode = AppHelper.getAppVersionCode(context);
        // With appName demo and versionCode 12 this yields demo12_signed.jar.
        jarName = String.format("%s%d_signed.%s", appName, versionCode, "jar");

        File cacheFile = new File(localCacheRoot, "cache");
        // A regular file named cache is deleted first. mkdirs runs only when nothing exists at
        // that path afterwards, so a failed delete leaves the file in place and skips mkdirs.
        if ((!cacheFile.isFile() || cacheFile.delete()) && !cacheFile.exists()) {
            cacheFile.mkdirs();
        }

        File localFile = new File(cacheFile, jarName);
        jarPath = localFile.getAbsolutePath();

        // This runs after the paths are built, so the cache directory may already exist when it
        // throws for an empty package name or a negative version code.
        if (TextUtils.isEmpty(appName) || versionCode < 0) {
            throw new IllegalArgumentException("get application info failed");
        }
    }

    /**
     * Static so that callbacks can report through any downloader. With no listener the error is
     * discarded, and a null error is replaced by an Exception with the message UNKNOWN.
     */
    public static void notifyError(PatchDownloader downloader, Throwable error) {
        if (downloader.listener != null) {
            if (null == error) {
                error = new Exception("UNKNOWN");
            }
            downloader.listener.onError(error);
        }
    }

    /**
     * Returns at once. The request runs on OkHttp's dispatcher, and the listener is called from
     * that thread.
     */
    public void downloadFile(String url, final String localSavePath) {
        Request request = new Request.Builder().url(url).get().build();
        this.httpClient.newCall(request).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                PatchDownloader.notifyError(PatchDownloader.this, e);
            }

            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A null result means saving failed and is reported as an
                    // IllegalStateException. Any exception thrown while saving is reported as
                    // well.
                    File localFile = AppHelper.saveResponseToFile(response, localSavePath);
                    if (localFile != null) {
                        if (PatchDownloader.this.listener != null) {
                            PatchDownloader.this.listener.onDownloaded(localFile);
                        }
                    } else {
                        PatchDownloader.notifyError(PatchDownloader.this, new IllegalStateException("Save file failed"));
                    }
                } catch (Exception e) {
                    PatchDownloader.notifyError(PatchDownloader.this, e);
                }
            }
        });
    }

    public interface DownloadListener {

        void onDownloaded(File file);

        void onError(Throwable error);
    }
}
