/*
 * Bundles a LogBackup, an uploader and a callback, set up through Builder, and runs one upload.
 * The uploader produces the attachment URL, and the callback reports it to the gateway. The
 * builder checks the required parts and fills in a default callback.
 */
package app.upload.net;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.logger.backup.LogBackup;
import app.upload.UploadLog;
import app.upload.net.UploadGateway.UploadGatewayCallback;
import rx.Observable;
import rx.functions.Func1;

/**
 * 上传功能执行者
 */
public class UploadTask {
    public UploadGatewayCallback callback;
    public UploadGateway uploader;
    public LogBackup logTask;
    public String appId;

    private UploadTask(Builder build) {
        Context ctx = build.context;
        this.uploader = build.uploader;
        String appSecret = build.appSecret;
        this.appId = build.appId;
        this.logTask = build.logTask;
        this.callback = build.callback;
        GsonBuilder gb = new GsonBuilder();
        gb.disableHtmlEscaping();
        Gson gson = gb.create();
    }

    /**
     * The uploader must be a QiNiuUploader and the callback an OfflineLogApi, or the casts throw.
     * An empty URL emits false without reporting; otherwise the result is the gateway's success
     * flag.
     */
    public Observable<Boolean> upload() {
        return ((QiNiuUploader) uploader)
                .uploadLog(logTask)
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String UploadUrl) {
                        return TextUtils.isEmpty(UploadUrl) ? Observable.just(false) : ((OfflineLogApi) callback).reportLogUrl(UploadUrl, appId);
                    }
                });
    }

    public static Builder builder(Context context) {
        // Stores the application context rather than the context passed in.
        return new Builder(context.getApplicationContext());
    }

    public static class Builder {

        public Context context;
        public UploadGatewayCallback callback;
        public LogBackup logTask;
        public String appId;
        public UploadGateway uploader;
        public String appSecret;

        public Builder(Context context) {
            this.context = context;
        }


        public Builder setLogTask(LogBackup task) {
            this.logTask = task;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setUploader(UploadGateway uploader) {
            this.uploader = uploader;
            return this;
        }

        public UploadTask build() {
            // Context and uploader are required, and a missing callback is replaced with
            // UploadLog's default.
            if (context == null) throw new RuntimeException("context is null");
            if (uploader == null) throw new RuntimeException("uploader is null");
            if (callback == null) this.callback = UploadLog.defaultCallback;
            return new UploadTask(this);
        }
    }

}
