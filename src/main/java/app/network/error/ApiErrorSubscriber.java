/*
 * Handles API failures for observers built on this class. When the error code reads "40010", it
 * posts a task to the main looper to run one second later: log out, post a logout event and an
 * invalid-token event, and show a toast. Every error that gets past the context check is then
 * logged, whether or not it matched.
 */
package app.network.error;

import app.common.util.EventBus;
import app.common.util.Logger2;
import app.common.util.StringUtils2;
import app.common.util.ToastUtils;
import app.remote.exception.ApiException;
import app.remote.rx.observer.BaseObserver;

import android.content.Context;
import android.os.Handler;

import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.YouZanKeAppLike;
import com.youzan.mobile.youzanke.medium.event.AccessTokenInValidEvent;
import com.youzan.mobile.youzanke.medium.event.LogoutEvent;

public abstract class ApiErrorSubscriber<T> extends BaseObserver<T> {

    public ApiErrorSubscriber(Context context) {
        super(context);
    }

    @Override
    public void onError(ApiException apiException) {
        Context context = getContext();
        // Without a context there is no looper to post to, so the error is dropped and not logged.
        if (context == null) {
            return;
        }
        // The numeric code is turned into a string before the compare, so only a code of exactly
        // 40010 starts the logout path.
        if (StringUtils2.equals2(String.valueOf(apiException.code), "40010")) {
            // The 1000 ms delay runs the logout after this callback returns.
            new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    YouZanKeAppLike.get().logout();
                    EventBus.post(new LogoutEvent());
                    EventBus.post(new AccessTokenInValidEvent());
                    ToastUtils.showToastResource(R.string.toast_invalid_token);
                }
            }, 1000);
        }
        Logger2.logException("YZKCommonSubscriber", apiException);
    }
}
