/*
 * Downloads a patch file with an HTTP GET on the thread that runs it, writes it to path, then
 * switches to the main thread to check its MD5 and move it into place. The callback must be a
 * PatchDownloadRequest whose fetcher callback is a PatchCallback; results go to that
 * PatchCallback's onDownloaded or onFailure via the client's main-thread handler.
 */
package app.lanvalio.net;

import app.net.url.UrlFactory;
import app.lanvalio.PatchCallback;
import app.lanvalio.PatchDownloadRequest;
import app.lanvalio.PatchFetcher;
import app.lanvalio.model.PatchItem;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * File download task
 */

public class FileDownloadTask implements Runnable {

    public final ApiClient client;
    public final String url;
    public final String path;
    public final ApiClient.DownloadCallback callback;

    public FileDownloadTask(ApiClient client, String url, String path, ApiClient.DownloadCallback callback) {
        this.client = client;
        this.url = url;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void run() {
        InputStream in = null;
        FileOutputStream out = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(UrlFactory.route(url)).openConnection();
            // The URL is first passed through UrlFactory.route; only a 30-second connect timeout
            // is set.
            connection.setConnectTimeout(30 * 1000);
            connection.setRequestMethod("GET");
            connection.connect();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = connection.getInputStream();
                out = new FileOutputStream(this.path);
                // Copied in 1 KB chunks straight to path, overwriting any file already there.
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.flush();
                out.close();
                // Runs on the main thread after the file is closed: the file at request.tempPath
                // is hashed and compared with the patch's md5; an empty or different hash fails
                // with -1000001, otherwise the file is renamed to targetPath and onDownloaded
                // receives that path.
                client.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // verify the downloaded file before moving it to its target path
                        PatchDownloadRequest request = (PatchDownloadRequest) callback;
                        String tempPath = request.tempPath;
                        String md5 = request.patch.md5;
                        String fileMd5 = com.tencent.tinker.loader.shareutil.SharePatchFileUtil.getMD5(new File(tempPath));
                        if (TextUtils.isEmpty(fileMd5) || !fileMd5.equals(md5)) {
                            PatchFetcher.Callback fetchCallback = request.fetcher.callback;
                            PatchItem patch = request.patch;
                            ((PatchCallback) fetchCallback).onFailure(patch, -1000001, "local file md5 not match");
                        } else {
                            new File(request.tempPath).renameTo(new File(request.targetPath));
                            PatchFetcher.Callback fetchCallback = request.fetcher.callback;
                            PatchItem patch = request.patch;
                            String targetPath = request.targetPath;
                            ((PatchCallback) fetchCallback).onDownloaded(patch, targetPath);
                        }
                    }
                });
            } else {
                // Any status other than 200 becomes an IOException; for example a 404 reaches
                // onFailure with the message "http response code 404".
                throw new IOException("http response code " + connection.getResponseCode());
            }
        } catch (final IOException e) {
            // Connection, write and status failures all end here and are posted to the main thread
            // as onFailure with -1000001 and the exception message.
            e.printStackTrace();
            client.handler.post(new Runnable() {
                @Override
                public void run() {
                    PatchDownloadRequest request = (PatchDownloadRequest) callback;
                    PatchFetcher.Callback fetchCallback = request.fetcher.callback;
                    PatchItem patch = request.patch;
                    String message = e.getMessage();
                    ((PatchCallback) fetchCallback).onFailure(patch, -1000001, message);
                }
            });
        } finally {
            // Runs on every path; closing out a second time after the close above has no effect on
            // a FileOutputStream.
            if (connection != null) {
                connection.disconnect();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
