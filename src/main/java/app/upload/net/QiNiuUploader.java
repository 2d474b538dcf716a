/*
 * Drives a log upload in three stages: fetch an upload token from the gateway, run the native
 * backup on an IO thread, then send the backup file to QiNiu and emit the attachment URL on the
 * main thread. UploadStep carries the uploader and the LogBackup into BackupAction and
 * QiNiuUploadFunc. Those two read the shared backup file and the progress listener through it.
 */
package app.upload.net;

import android.content.Context;

import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.youzanke.YouZanKeAppLike;
import com.youzan.mobile.zanlog.upload.service.OfflineLogService;

import java.io.File;

import app.logger.backup.LogBackup;
import app.upload.UploadDelegate;
import app.upload.config.AppConfig;
import app.network.response.NetResponseTransformer;
import app.util.AppHelper;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class QiNiuUploader implements UploadGateway {
    public final Context appContext;
    /**
     * This listener is optional; when it is null the upload uses the shared client and reports no
     * progress.
     */
    public UploadProgressListener progressListener;

    /**
     * Runs the log backup off the main thread, then uploads the backup file with the received upload token.
     */
    public static class UploadStep implements Func1<String, Observable<String>> {
        public final QiNiuUploader uploader;
        public final LogBackup logBackup;

        public UploadStep(QiNiuUploader uploader, LogBackup logBackup) {
            this.uploader = uploader;
            this.logBackup = logBackup;
        }

        @Override
        public Observable<String> call(String fileName) {
            Observable<File> backup = Observable.create(new BackupAction(this));
            // retry(1) resubscribes once after a failed backup, so BackupAction runs at most
            // twice. subscribeOn keeps it off the main thread, which it requires.
            return backup.retry(1L)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new QiNiuUploadFunc(this, fileName))
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    public QiNiuUploader(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public QiNiuUploader(Context context, UploadProgressListener listener) {
        this.appContext = context.getApplicationContext();
        this.progressListener = listener;
    }


    public Observable<String> uploadLog(LogBackup logBackup) {
        String token = "";
        // A null backup short-circuits to an empty string, which UploadTask treats as failure.
        if (logBackup == null) return Observable.just("");
        UploadDelegate delegate = AppConfig.Holder.INSTANCE.delegate;
        // Without a delegate the token stays empty. With one, the delegate must be the cast
        // implementation type, or a ClassCastException is thrown, and the token comes from the
        // account store.
        if (delegate != null) {
            UploadDelegate appLike = (YouZanKeAppLike.UploadDelegateImpl) delegate;
            token = ZanAccount.services().accountStore().token();
        }
        return AppHelper.createService(OfflineLogService.class, "https://gateway.example/api/oauthentry/")
                .getUploadToken(token)
                .compose(new NetResponseTransformer())
                .flatMap(new UploadStep(this, logBackup));
    }

    /**
     * 将文本信息转换成RequestBody
     */
    public final RequestBody createTextBody(String value) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), value);
    }

    /**
     * 将上传的文件转换成Part
     */
    public final MultipartBody.Part createFilePart(String key, File file) {
        if (file.exists()) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/zip"), file);
            return MultipartBody.Part.createFormData(key, file.getName(), requestBody);
        } else return MultipartBody.Part.createFormData(key, "");
    }

}
