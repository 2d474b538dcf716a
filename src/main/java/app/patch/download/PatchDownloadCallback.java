/*
 * First stage of a two-step patch download. It reads the download address from a lookup response
 * and passes it to the downloader's downloadFile. Every failure at this stage is routed to the
 * downloader's listener.
 */
package app.patch.download;

import app.util.AppHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PatchDownloadCallback implements Callback {
    public final PatchDownloader downloader;
    public final String savePath;

    public PatchDownloadCallback(PatchDownloader downloader, String savePath) {
        this.downloader = downloader;
        this.savePath = savePath;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        PatchDownloader.notifyError(downloader, e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            final String url = AppHelper.parseResponseUrl(response);
            if (url != null) {
                downloader.downloadFile(url, savePath);
            } else {
                PatchDownloader.notifyError(downloader,
                        new IOException("Patch download url is none"));
            }
        } catch (Exception e) {
            PatchDownloader.notifyError(downloader, e);
        }
    }
}
