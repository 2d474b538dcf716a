/*
 * Moves a finished temporary download to its final name before handing it to the wrapped callback;
 * a failed rename becomes an error instead.
 */
package app.update;

import java.io.File;

public class RenameCallback implements DownloadCallback {
    public final File targetFile;
    public final DownloadCallback delegate;

    public RenameCallback(UpdateContext context, File targetFile, DownloadCallback delegate) {
        this.targetFile = targetFile;
        this.delegate = delegate;
    }

    @Override
    public void onDownloaded(File target) {
        // renameTo returns false rather than throwing, so its result picks the branch.
        if (target.renameTo(targetFile)) {
            delegate.onDownloaded(targetFile);
        } else {
            delegate.onError(new Throwable("文件操作失败"));
        }
    }

    @Override
    public void onError(Throwable throwable) {
        delegate.onError(throwable);
    }
}
