/*
 * Uploads the owner's backup file to the QiNiu upload host as a multipart request, with the string
 * it was built with as a text part. The reply is mapped to the attachment URL through
 * AttachmentUrlMapper. It runs as the flatMap step after BackupAction emits the backup file.
 */
package app.upload.net;

import com.youzan.mobile.zanlog.upload.service.QiNiuService;

import java.io.File;

import app.upload.net.QiNiuUploader.UploadStep;
import app.upload.net.progress.ProgressInterceptor;
import app.network.response.QiNiuResponseTransformer;
import app.util.AppHelper;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import rx.Observable;
import rx.functions.Func1;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class QiNiuUploadFunc implements Func1<File, Observable<String>> {
    public final UploadStep owner;
    public final String fileName;

    public QiNiuUploadFunc(UploadStep owner, String fileName) {
        this.owner = owner;
        this.fileName = fileName;
    }

    @Override
    public Observable<String> call(File file) {
        QiNiuService service;
        UploadProgressListener listener = owner.uploader.progressListener;
        // When a progress listener is set, a dedicated client is built so ProgressInterceptor sees
        // the network traffic; without one, the shared service factory is used.
        if (listener != null) {
            OkHttpClient client = AppHelper.newHttpClientBuilder()
                    .addNetworkInterceptor(new ProgressInterceptor(listener))
                    .build();
            service = new Retrofit.Builder()
                    .baseUrl("https://up.qiniu.com")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(client)
                    .build()
                    .create(QiNiuService.class);
        } else service = AppHelper.createService(QiNiuService.class, "https://up.qiniu.com");
        RequestBody token = owner.uploader.createTextBody(fileName);
        // The file is read from the owner's LogBackup, not from the emitted parameter, and a
        // missing file yields a part with an empty value.
        MultipartBody.Part part = owner.uploader.createFilePart("file", owner.logBackup.backupFile);

        return service
                .uploadFile(token, part)
                .compose(new QiNiuResponseTransformer())
                .map(new AttachmentUrlMapper(this));
    }

}
