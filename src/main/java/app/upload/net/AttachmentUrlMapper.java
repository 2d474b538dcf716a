/*
 * Turns a finished upload response into the attachment's full URL. Before that, it removes the
 * local backup file if that file is marked as pending upload.
 */
package app.upload.net;

import com.youzan.mobile.zanlog.upload.response.QiNiuUploadResponse;

import app.upload.net.QiNiuUploader.UploadStep;
import rx.functions.Func1;

public class AttachmentUrlMapper implements Func1<QiNiuUploadResponse, String> {
    public final QiNiuUploadFunc task;

    public AttachmentUrlMapper(QiNiuUploadFunc task) {
        this.task = task;
    }

    @Override
    public String call(QiNiuUploadResponse response) {
        UploadStep owner = task.owner;
        // The file is deleted only when the flag is set and the file still exists.
        if (owner.logBackup.pendingUpload && owner.logBackup.backupFile.exists()) {
            owner.logBackup.backupFile.delete();
        }
        return response.getAttachment_full_url();
    }
}
