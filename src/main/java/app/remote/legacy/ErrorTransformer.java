/*
 * Deprecated RxJava 1 transformer that maps a stream of Retrofit responses through
 * ErrorResponseFunc. That function reads this object's public fields and calls back into
 * getMessageOrDefault and sendLoginBroadcast. The Context is held weakly, and the default message
 * is resolved once, at construction.
 */
package app.remote.legacy;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.youzan.mobile.remote.response.BaseResponse;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Locale;

import rx.Observable;

import retrofit2.Response;

@Deprecated
public class ErrorTransformer<T extends Response<R>, R extends BaseResponse> implements Observable.Transformer<T, R> {

    /**
     * Formats the kick-off time as text like "03-07 14:05:09"; one instance serves every mapped
     * response.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA);

    public WeakReference<Context> contextRef;

    /**
     * Stays null when the constructor gets a null Context, so getMessageOrDefault can then return
     * null.
     */
    public String defaultMessage;

    public class ErrorResult { public int code; public String message; public ErrorResult(int code, String message) { this.code = code; this.message = message; } }

    public ErrorTransformer(final Context context) {
        contextRef = new WeakReference<>(context);
        if (context != null) {
            defaultMessage = context.getString(com.youzan.mobile.remote.R.string.zan_remote_request_failed);
        }
    }

    public final String getMessageOrDefault(String message) {
        return TextUtils.isEmpty(message) ? defaultMessage : message;
    }

    @Override
    public Observable call(final Observable upstream) {
        return upstream.map(new ErrorResponseFunc<>(this));
    }

    /**
     * Sends the LOGIN action through LocalBroadcastManager, so only receivers in this process get
     * it; does nothing once the Context is gone.
     */
    public void sendLoginBroadcast(final String body, final String message) {
        final Context context = contextRef.get();
        if (context == null) {
            return;
        }
        final Intent intent = new Intent("com.dornevik.account.action.LOGIN");
        intent.putExtra("extra_message", message);
        intent.putExtra("extra_detail", body);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
