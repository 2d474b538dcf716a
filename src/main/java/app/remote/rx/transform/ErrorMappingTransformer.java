/*
 * RxJava 2 mapping in which each Retrofit response becomes its body or an ApiException. The map
 * function is an anonymous inner class. It reads contextRef, defaultMessage and dateFormat from
 * this transformer and calls getMessageOrDefault and sendLoginBroadcast, so one instance's state
 * serves every item it maps. HTTP failures and null bodies throw with the HTTP message and status.
 * A body with errorResponse throws with its code and the resolved message, and a body without one
 * passes through.
 */
package app.remote.rx.transform;

import app.remote.exception.ApiException;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.youzan.mobile.remote.response.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class ErrorMappingTransformer<T extends Response<R>, R extends BaseResponse> implements ObservableTransformer<T, R> {

    /**
     * The pattern MM-dd HH:mm:ss gives text like "03-07 14:05:09" for the kick-off time.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA);

    public WeakReference<Context> contextRef;

    /**
     * Set from zan_remote_request_failed when the constructor gets a Context, and null otherwise.
     */
    public String defaultMessage;

    /**
     * Inner class that only carries the code and message out of each branch to the final throw.
     */
    public class ErrorResult {
        public int code;
        public String message;

        public ErrorResult(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    public ErrorMappingTransformer(final Context context) {
        contextRef = new WeakReference<>(context);
        if (context != null) {
            defaultMessage = context.getString(com.youzan.mobile.remote.R.string.zan_remote_request_failed);
        }
    }

    /**
     * A null or empty input yields defaultMessage, which may itself be null.
     */
    public final String getMessageOrDefault(String message) {
        return TextUtils.isEmpty(message) ? defaultMessage : message;
    }

    @Override
    public ObservableSource<R> apply(final Observable<T> upstream) {
        return upstream.map(new Function<T, R>() {
            @Override
            public R apply(T servResponse) throws Exception {
                final String message;
                final int code;
                // Fetched for each item; it is null after the Context is collected, and then no
                // resource text or broadcast is used.
                final Context context = contextRef.get();
                final R remoteResponse = servResponse.body();
                // Sent as extra_detail of any login broadcast.
                final String responseText = servResponse.toString();
                final String defaultMessage = ErrorMappingTransformer.this.defaultMessage;

                if (servResponse.isSuccessful() && remoteResponse != null) {
                    if (remoteResponse.errorResponse != null) {
                        final BaseResponse.ErrorResponse errorResponse = remoteResponse.errorResponse;
                        // Starts at the default so that the kick-off case with empty subData still
                        // has a message.
                        String msg = defaultMessage;
                        int errorCode = errorResponse.code;

                        // Code -1 or an empty server msg skips this branch, even for code 40010.
                        if (!TextUtils.isEmpty(errorResponse.msg) && errorCode != -1) {
                            if (context == null) {
                                // With the context gone, no broadcast is sent and the server msg
                                // is replaced by the default, if there is one.
                                ErrorResult errorResult = new ErrorResult(errorCode, defaultMessage != null ? defaultMessage : errorResponse.msg);
                                code = errorResult.code;
                                message = errorResult.message;
                            } else {
                                // Example: subData {"device_type":"x","time":1} has a positive
                                // time, so msg is zan_remote_kick_off_with_type filled with the
                                // formatted time and "x". A time of 0 or an empty device_type
                                // gives plain zan_remote_kick_off.
                                if (errorResponse.subCode == 10001 && errorCode == 40010) {
                                    final String subData = errorResponse.subData;
                                    if (!TextUtils.isEmpty(subData)) {
                                        try {
                                            final JSONObject jsonObject = new JSONObject(subData);
                                            final String deviceType = jsonObject.getString("device_type");
                                            final long time = jsonObject.getLong("time");
                                            msg = TextUtils.isEmpty(deviceType) || time <= 0 ? context.getString(com.youzan.mobile.remote.R.string.zan_remote_kick_off) : context.getString(com.youzan.mobile.remote.R.string.zan_remote_kick_off_with_type, dateFormat.format(new Date(time)), deviceType);
                                        } catch (JSONException ignore) {
                                            msg = context.getString(com.youzan.mobile.remote.R.string.zan_remote_kick_off);
                                        }
                                    }
                                    // The broadcast goes out for this pair of codes whatever
                                    // subData held.
                                    sendLoginBroadcast(responseText, msg);
                                } else if (errorResponse.subCode == 10000 && errorResponse.code == 40010) {
                                    msg = context.getString(com.youzan.mobile.remote.R.string.zan_remote_token_valid);
                                    sendLoginBroadcast(responseText, msg);
                                } else {
                                    msg = getMessageOrDefault(errorResponse.msg);
                                }
                                // Falls back to the default if the chosen text is empty.
                                msg = getMessageOrDefault(msg);
                                ErrorResult errorResult = new ErrorResult(errorCode, msg);

                                code = errorResult.code;
                                message = errorResult.message;
                            }

                        } else {
                            errorCode = errorResponse.code;
                            // Example: code -1 with an empty msg throws
                            // ApiException(defaultMessage, -1). If defaultMessage is also null,
                            // message stays null and the body is returned.
                            msg = getMessageOrDefault(errorResponse.msg);
                            // Token失效
                            if (errorCode == 40009 && context != null) {
                                msg = getMessageOrDefault(context.getString(com.youzan.mobile.remote.R.string.zan_remote_token_valid));
                                sendLoginBroadcast(responseText, msg);
                            }

                            ErrorResult errorResult = new ErrorResult(errorCode, msg);
                            code = errorResult.code;
                            message = errorResult.message;
                        }
                    } else {
                        code = 0;
                        message = null;
                    }
                } else {
                    // Also reached for a successful status with a null body, so a 204 throws with
                    // its reason phrase and code 204.
                    message = servResponse.message();
                    code = servResponse.code();
                }

                // A null message means no error, whatever the code.
                if (message != null) {
                    throw new ApiException(message, code);
                } else {
                    return servResponse.body();
                }
            }
        });
    }

    /**
     * Posts the LOGIN action with message and detail extras through LocalBroadcastManager, so only
     * receivers in this process get it; does nothing if the Context is gone.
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
