/*
 * Starts the app's background requests: alert, order notification, cart count, web cache config
 * and image download. Each RxJava request is built on a service chosen by login state, passed
 * through RemoteTransformer with an app context, and mapped to its response payload. A subscriber
 * then stores or forwards the result. The image download instead uses a plain asynchronous call.
 * Every method returns at once, and results arrive later.
 */
package app.business;

import app.callback.SuccessCallback;

import app.common.util.AppStorage;
import app.common.util.StringUtils2;
import app.network.error.ApiErrorSubscriber;
import app.notification.NotificationStore;
import app.remote.model.ApiResponse;
import app.remote.rx.transform.RemoteTransformer;
import app.util.AppHelper;

import android.content.Context;
import android.os.Build;

import com.google.gson.JsonObject;
import com.youzan.mobile.youzanke.YouZanKeAppLike;
import com.youzan.mobile.youzanke.business.notification.CartNumNotification;
import com.youzan.mobile.youzanke.business.notification.NotificationService;
import com.youzan.mobile.youzanke.business.notification.OrderNotification;
import com.youzan.mobile.youzanke.business.remote.AppService;
import com.youzan.spiderman.cache.SpiderMan;

import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class RemoteApi {
    public static void loadAlert(SuccessCallback successCallback) {
        // An admin id of 0 is sent when no user is logged in, so the alert is still requested for
        // anonymous use.
        long adminId = 0L;
        if (UserManager.isLoggedIn()) {
            adminId = UserManager.getCurrentAdminId();
        }

        getNotificationService().getAlert(adminId)
                .compose(new RemoteTransformer<>(YouZanKeAppLike.app()))
                .map(new AlertMapper())
                .subscribe(new AlertSubscriber(YouZanKeAppLike.app(), successCallback));
    }

    public static void loadOrderNotification() {
        // The request is made only when both the token state and a stored user say logged in.
        // Otherwise the method does nothing.
        if (UserManager.isLoggedIn()) {
            getNotificationService().getOrderNotification(UserManager.getCurrentAdminId())
                    .compose(new RemoteTransformer<>(YouZanKeAppLike.app()))
                    .map(new Function<ApiResponse<OrderNotification>, OrderNotification>() {
                        @Override
                        public OrderNotification apply(ApiResponse<OrderNotification> response) throws Exception {
                            return response.response;
                        }
                    })
                    .subscribe(new ApiErrorSubscriber<OrderNotification>(YouZanKeAppLike.app()) {
                        @Override
                        public void onNext(OrderNotification orderNotification) {
                            if (orderNotification != null) {
                                // Only a non-null payload reaches the notification store.
                                NotificationStore.instance.notifyOrderUpdated(orderNotification);
                            }
                        }
                    });
        }
    }

    public static AppService getAppService() {
        // isStateLoggedIn checks only the token state, not the stored user, so a logged-in token
        // alone selects the gateway service. Anonymous sessions use the plain Retrofit service.
        if (UserManager.isStateLoggedIn()) {
            return AppHelper.createGatewayService(AppService.class);
        } else {
            return AppHelper.getRetrofit(AppService.class);
        }
    }

    public static NotificationService getNotificationService() {
        if (UserManager.isStateLoggedIn()) {
            return AppHelper.createGatewayService(NotificationService.class);
        } else {
            return AppHelper.getRetrofit(NotificationService.class);
        }
    }

    public static void loadCartNum() {
        if (UserManager.isLoggedIn()) {
            getNotificationService().getShopCartNum(UserManager.getCurrentAdminId())
                    .compose(new RemoteTransformer<>(YouZanKeAppLike.app()))
                    .map(new Function<ApiResponse<Integer>, Integer>() {
                        @Override
                        public Integer apply(ApiResponse<Integer> response) throws Exception {
                            return response.response;
                        }
                    })
                    .subscribe(new ApiErrorSubscriber<Integer>(YouZanKeAppLike.app()) {
                        @Override
                        public void onNext(Integer integer) {
                            // The delivered count is wrapped and placed in the notification store
                            // as it arrives.
                            NotificationStore.instance.setCartNumNotification(new CartNumNotification(integer));
                        }
                    });
        }
    }

    public static void cacheSpiderConfig(Context context) {
        // Two device models skip the web cache config request entirely, which leaves
        // SpiderMan.enabled unchanged.
        if (StringUtils2.equalsAny(Build.MODEL, "Lenovo K80M")
                || StringUtils2.equals2(Build.MODEL, "Y80D")) {
            return;
        }

        long adminId = 0L;
        if (UserManager.isLoggedIn()) {
            adminId = UserManager.getCurrentAdminId();
        }
        getAppService().getSpiderCacheConfig(adminId)
                .compose(new RemoteTransformer<>(context))
                .map(new Function<ApiResponse<JsonObject>, JsonObject>() {
                    @Override
                    public JsonObject apply(ApiResponse<JsonObject> response) throws Exception {
                        return response.response;
                    }
                })
                .subscribe(new ApiErrorSubscriber<JsonObject>(context) {
                    @Override
                    public void onNext(JsonObject object) {
                        // The flag changes only when the payload has an enable key. A missing
                        // payload or key keeps the current setting.
                        if (object != null && object.has("enable")) {
                            SpiderMan.enabled = object.get("enable").getAsBoolean();
                        }
                    }
                });
    }

    public static void downloadImage(String url) {
        // The target file path is chosen before the request, and the callback writes the body
        // there once the response arrives.
        String imgPath = AppStorage.newImageFilePath();
        Call<ResponseBody> call = getAppService().downloadFileWithDynamicUrlSync(url);
        SaveImageCallback callback = new SaveImageCallback(imgPath);
        // enqueue runs the request asynchronously, so this method returns before the image is
        // saved.
        call.enqueue(callback);
    }
}
