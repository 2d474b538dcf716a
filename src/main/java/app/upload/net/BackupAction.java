/*
 * Asks the native logger to write a log backup described by the owner's LogBackup JSON. On success
 * it emits the backup file once and completes; otherwise it errors with the file path and status.
 * It must run off the main thread, so UploadStep subscribes it on the IO scheduler.
 */
package app.upload.net;

import android.os.Looper;

import com.youzan.mobile.zanloggercpp.NativeLogger;

import java.io.File;

import app.logger.LoggerInitializer;
import app.logger.backup.LogBackup;
import app.upload.net.QiNiuUploader.UploadStep;

public class BackupAction implements rx.Observable.OnSubscribe<File> {
    public final UploadStep owner;

    public BackupAction(UploadStep owner) {
        this.owner = owner;
    }

    @Override
    public void call(rx.Subscriber<? super File> subscriber) {
        LogBackup task = owner.logBackup;
        // Throws before any native work when subscribed on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper())
            throw new RuntimeException("backup action can not running in Main Thread!!!");
        NativeLogger logger = LoggerInitializer.instance;
        // -1 when the native logger is not available; 0 means the backup succeeded
        int status = logger != null ? logger.backup(task.toJson().toString()) : -1;
        if (status == 0) {
            subscriber.onNext(owner.logBackup.backupFile);
            subscriber.onCompleted();
        } else {
            String format = "backup file failed!!! fileName=" + owner.logBackup.backupFile.getAbsolutePath() + " , status=" + status;

            subscriber.onError(new Exception(format));
        }
    }

}
