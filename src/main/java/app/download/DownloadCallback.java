package app.download;

/**
 * Starts a confirmed download (the user accepted downloading over mobile data).
 */
public class DownloadCallback {

    public final DownloadRequest request;
    public final String fileName;

    public DownloadCallback(DownloadRequest request, String fileName) {
        this.request = request;
        this.fileName = fileName;
    }

    public void onConfirm() {
        request.startDownload(request.url, fileName);
    }
}
