/*
 * An RxJava subscriber that funnels every failure into one ApiException handler. Subclasses
 * override onNext, and they override onError(ApiException) to replace the toast.
 */
package app.network.subscriber;

import android.content.Context;
import android.text.TextUtils;

import app.common.util.ToastUtils;
import app.remote.exception.ApiException;

import com.youzan.mobile.remote.R;

import java.lang.ref.WeakReference;

import rx.Subscriber;

/**
 * The RxJava 1 twin of BaseObserver: every error reaches onError(ApiException), whose default
 * shows the message as a toast. Errors are dropped once the context is collected.
 */
public abstract class BaseSubscriber<T> extends Subscriber<T> {

    /**
     * The context is held weakly so that a pending request does not keep an activity alive.
     */
    public WeakReference<Context> contextRef;

    public BaseSubscriber(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public Context getContext() {
        return contextRef == null ? null : contextRef.get();
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable throwable) {
        Context context = getContext();
        // Once the context is collected, nothing is shown and nothing is passed on, not even to
        // onError(ApiException).
        if (context == null) {
            return;
        }
        if (throwable instanceof ApiException) {
            onError((ApiException) throwable);
        } else {
            // Other throwables are wrapped with code 0 and keep the original as cause. A null
            // throwable or an empty message falls back to the generic request-failed string.
            String message = throwable == null || TextUtils.isEmpty(throwable.getMessage())
                    ? context.getString(R.string.zan_remote_request_failed) : throwable.getMessage();
            onError(new ApiException(message, 0, throwable));
        }
    }

    public void onError(ApiException e) {
        ToastUtils.showToast(e.getMessage());
    }
}
