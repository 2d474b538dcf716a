/*
 * RxJava 2 observer base that hands every error to subclasses as an ApiException, using a weakly
 * held Context for the fallback text.
 */
package app.remote.rx.observer;

import app.remote.exception.ApiException;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.mobile.remote.R;

import java.lang.ref.WeakReference;

public abstract class BaseObserver<T> extends io.reactivex.observers.DisposableObserver<T> {

    /**
     * Code given to errors that did not arrive as an ApiException.
     */
    public static final int ERROR_CODE_LOCAL = 0;
    public WeakReference<Context> contextRef;

    public BaseObserver(final Context context) {
        contextRef = new WeakReference<>(context);
    }

    public Context getContext() {
        return contextRef == null ? null : contextRef.get();
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(final Throwable throwable) {
        final Context context = getContext();
        // Once the Context is collected, errors are dropped and the abstract onError is never
        // called.
        if (context == null) {
            return;
        }
        if (throwable != null && throwable instanceof ApiException) {
            onError(((ApiException) throwable));
        } else {
            // A null throwable or an empty message falls back to zan_remote_request_failed; the
            // original throwable is kept as the cause.
            String message = throwable == null || TextUtils.isEmpty(throwable.getMessage()) ? context.getString(R.string.zan_remote_request_failed) : throwable.getMessage();
            onError(new ApiException(message, ERROR_CODE_LOCAL, throwable));
        }
    }

    public abstract void onError(ApiException e);

}
