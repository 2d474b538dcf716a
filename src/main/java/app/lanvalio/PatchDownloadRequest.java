package app.lanvalio;

import app.lanvalio.model.PatchItem;
import app.lanvalio.net.ApiClient;

/** One patch download: where it is written first, where it goes once its MD5 matches. */
public class PatchDownloadRequest implements ApiClient.DownloadCallback {
    public final PatchFetcher fetcher;
    public final PatchItem patch;
    public final String tempPath;
    public final String targetPath;

    public PatchDownloadRequest(PatchFetcher fetcher, PatchItem patch, String tempPath, String targetPath) {
        this.fetcher = fetcher;
        this.patch = patch;
        this.tempPath = tempPath;
        this.targetPath = targetPath;
    }
}
