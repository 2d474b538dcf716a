/*
 * Handles the last step of a package download. Success is announced as a DOWNLAOD broadcast
 * carrying the file path. Failure is reported to the server and then broadcast as an error.
 */
package app.update;

import java.io.File;

public class PackageDownloadCallback implements DownloadCallback {
    public final UpdateContext context;
    public final int packageId;

    public PackageDownloadCallback(UpdateContext context, int packageId) {
        this.context = context;
        this.packageId = packageId;
    }

    @Override
    public void onDownloaded(File target) {
        UpdateBroadcaster.BroadcasterHolder.instance.broadcastDownloadRequest(context.config.application, target.getAbsolutePath());
    }

    @Override
    public void onError(Throwable throwable) {
        //下载失败，向服务端上报
        ReportSender reportSender = new ReportSender(context.api, context.config);
        // The report is a blocking HTTP request, so this must run off the main thread. It sends
        // status 0 with code 3, and a true result records the pair so a repeated failure for this
        // package skips the request.
        if (reportSender.reportOnce(packageId, 0, 3, String.format("下载失败。%s", throwable.getMessage())))
            reportSender.reportPrefs.saveReportFailure(packageId, 3);
        UpdateBroadcaster.BroadcasterHolder.instance.broadcastError(context.config.application, throwable);
    }
}
