/*
 * Receives a download's outcome: the finished file, or the failure that stopped it.
 */
package app.update;

import java.io.File;

public interface DownloadCallback {

    void onDownloaded(File target);

    void onError(Throwable throwable);
}
