/*
 * Receives the alert from an RxJava request and passes a non-null alert to a success callback. It
 * reacts to API error code 40010 by logging the user out and announcing this on the event bus.
 */
package app.business;

import app.callback.SuccessCallback;

import app.common.util.EventBus;
import app.common.util.StringUtils2;
import app.network.error.ApiErrorSubscriber;
import app.remote.exception.ApiException;

import android.content.Context;

import com.youzan.mobile.youzanke.YouZanKeAppLike;
import com.youzan.mobile.youzanke.medium.base.entity.Alert;
import com.youzan.mobile.youzanke.medium.event.AccessTokenInValidEvent;
import com.youzan.mobile.youzanke.medium.event.LogoutEvent;

public final class AlertSubscriber extends ApiErrorSubscriber<Alert> {

    public final SuccessCallback alertCallback;

    public AlertSubscriber(Context context, SuccessCallback alertCallback) {
        super(context);
        this.alertCallback = alertCallback;
    }

    @Override
    public void onNext(Alert alert) {
        if (alert != null) {
            alertCallback.onSuccess(alert, null);
        }
    }

    @Override
    public void onError(ApiException e) {
        // The code is compared as a string. Only 40010 triggers logout, and LogoutEvent then
        // AccessTokenInValidEvent are posted in that order. This override does nothing for any
        // other code.
        if (StringUtils2.equals2(String.valueOf(e.code), "40010")) {
            YouZanKeAppLike.get().logout();
            EventBus.post(new LogoutEvent());
            EventBus.post(new AccessTokenInValidEvent());
        }
    }
}
