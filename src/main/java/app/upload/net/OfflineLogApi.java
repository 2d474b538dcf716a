/*
 * Wraps three calls to the offline-log gateway service: asking whether logs must be uploaded,
 * reporting device and app details, and reporting the URL of an uploaded log. Each call builds a
 * fresh service for the same base URL and takes the token and app id from the AppConfig singleton.
 * Each reply passes through NetResponseTransformer, and the two report calls then reduce the reply
 * map to a single success flag.
 */
package app.upload.net;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.mobile.zanlog.upload.entity.NeedUploadResponse;
import com.youzan.mobile.zanlog.upload.service.OfflineLogService;

import java.util.Map;

import app.upload.config.AppConfig;
import app.network.response.NetResponseTransformer;
import app.util.AppHelper;
import rx.Observable;
import rx.functions.Func1;

/**
 * 接口{@link OfflineLogService}
 */
public class OfflineLogApi implements UploadGateway.UploadGatewayCallback {
    public Observable<NeedUploadResponse> fetchNeedUpload() {
        Context context = AppConfig.Holder.INSTANCE.getContext();
        OfflineLogService service = AppHelper.createService(OfflineLogService.class, "https://gateway.example/api/oauthentry/");
        // The package name, configured app id and account token identify the caller, and the
        // transformer yields the NeedUploadResponse.
        return service.needUpload(AppConfig.Holder.INSTANCE.getContext().getPackageName(), AppConfig.Holder.INSTANCE.appId, AppConfig.Holder.INSTANCE.getToken())
                .compose(new NetResponseTransformer());
    }

    public Observable<Boolean> reportAppInfo() {
        AppConfig config = AppConfig.Holder.INSTANCE;
        Context context = config.getContext();
        OfflineLogService service = AppHelper.createService(OfflineLogService.class, "https://gateway.example/api/oauthentry/");
        // The environment argument is "3" when config.debug is set and "2" otherwise.
        return service.uploadAppInfo(
                config.kdtId,
                config.appVersion,
                config.getContext().getPackageName(),
                config.debug ? "3" : "2",
                config.deviceModel,
                config.osVersion,
                config.appId,
                config.channel,
                config.getToken())
                .compose(new NetResponseTransformer())
                .map(new Func1<Map<String, Boolean>, Boolean>() {
                    @Override
                    public Boolean call(Map<String, Boolean> response) {
                        // A missing "is_success" key counts as failure, and the null check avoids
                        // unboxing null.
                        Boolean isSuccess = response.get("is_success");
                        return isSuccess != null && isSuccess;
                    }
                });
    }

    public Observable<Boolean> reportLogUrl(String url, String appId) {
        Context context = AppConfig.Holder.INSTANCE.getContext();
        OfflineLogService service = AppHelper.createService(OfflineLogService.class, "https://gateway.example/api/oauthentry/");
        // A null or empty appId falls back to the configured app id and also sends the package
        // name; a given appId is sent without the package name.
        Observable<Boolean> call = (TextUtils.isEmpty(appId)
                ? service.uploadLogUrl(url, AppConfig.Holder.INSTANCE.appId, AppConfig.Holder.INSTANCE.getContext().getPackageName(), AppConfig.Holder.INSTANCE.getToken())
                : service.uploadLogUrl(url, appId, AppConfig.Holder.INSTANCE.getToken()))
                .compose(new NetResponseTransformer())
                .map(new Func1<Map<String, Boolean>, Boolean>() {
                    @Override
                    public Boolean call(Map<String, Boolean> response) {
                        Boolean isSuccess = response.get("is_success");
                        return isSuccess != null && isSuccess;
                    }
                });

        return call;
    }
}
