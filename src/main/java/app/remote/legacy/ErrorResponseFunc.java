/*
 * Maps each Retrofit response to its body or throws ApiException, as the RxJava 1 map function
 * that ErrorTransformer installs. On every call it reads the owner's context reference, default
 * message and date format, and it may send the owner's login broadcast. HTTP failures and null
 * bodies use the HTTP message and status. A body that carries errorResponse becomes an
 * ErrorResult, whose code and message go into the exception.
 */
package app.remote.legacy;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.mobile.remote.response.BaseResponse;

import app.remote.exception.ApiException;
import app.remote.legacy.ErrorTransformer.ErrorResult;

import java.util.Date;

import rx.functions.Func1;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class ErrorResponseFunc<T extends Response<R>, R extends BaseResponse> implements Func1<T, R> {

    /**
     * Holds the shared state; ErrorResult is an inner class of it, so each one is built as
     * owner.new ErrorResult.
     */
    public final ErrorTransformer owner;

    public ErrorResponseFunc(final ErrorTransformer errorTransformer) {
        owner = errorTransformer;
    }

    @Override
    public R call(final T servResponse) {
        final String message;
        final int code;
        // Read once per call; it is null after the Context is collected, and then no resource text
        // or broadcast is used.
        final Context context = (Context) owner.contextRef.get();
        final R remoteResponse = servResponse.body();
        // Sent as extra_detail of any login broadcast.
        final String responseText = servResponse.toString();
        final String defaultMessage = owner.defaultMessage;

        if (servResponse.isSuccessful() && remoteResponse != null) {
            if (remoteResponse.errorResponse != null) {
                final BaseResponse.ErrorResponse errorResponse = remoteResponse.errorResponse;
                String msg = defaultMessage;
                final int errorCode = errorResponse.code;
                final ErrorResult errorResult;

                // Only a non-empty server msg with a code other than -1 comes here; an empty msg
                // or code -1 goes to the else branch, where only code 40009 is treated specially.
                if (!TextUtils.isEmpty(errorResponse.msg) && errorCode != -1) {
                    if (context == null) {
                        errorResult = owner.new ErrorResult(errorCode, defaultMessage != null ? defaultMessage : errorResponse.msg);
                    } else {
                        // Example: subCode 10001, code 40010 and subData
                        // {"device_type":"x","time":0} give time <= 0, so the plain
                        // zan_remote_kick_off text. A positive time gives the with_type text,
                        // filled with the formatted time and the device type. Empty subData leaves
                        // msg at the default.
                        if (errorResponse.subCode == 10001 && errorCode == 40010) {
                            final String subData = errorResponse.subData;
                            if (!TextUtils.isEmpty(subData)) {
                                try {
                                    final JSONObject jsonObject = new JSONObject(subData);
                                    final String deviceType = jsonObject.getString("device_type");
                                    final long time = jsonObject.getLong("time");
                                    msg = TextUtils.isEmpty(deviceType) || time <= 0 ? context.getString(com.youzan.mobile.remote.R.string.zan_remote_kick_off) : context.getString(com.youzan.mobile.remote.R.string.zan_remote_kick_off_with_type, owner.dateFormat.format(new Date(time)), deviceType);
                                } catch (JSONException ignore) {
                                    msg = context.getString(com.youzan.mobile.remote.R.string.zan_remote_kick_off);
                                }
                            }
                            owner.sendLoginBroadcast(responseText, msg);
                        } else if (errorResponse.subCode == 10000 && errorResponse.code == 40010) {
                            msg = context.getString(com.youzan.mobile.remote.R.string.zan_remote_token_valid);
                            owner.sendLoginBroadcast(responseText, msg);
                        } else {
                            msg = owner.getMessageOrDefault(errorResponse.msg);
                        }
                        // Keeps msg non-empty whenever defaultMessage is set.
                        msg = owner.getMessageOrDefault(msg);
                        errorResult = owner.new ErrorResult(errorCode, msg);
                    }
                } else {
                    msg = owner.getMessageOrDefault(errorResponse.msg);
                    // Token失效
                    if (errorCode == 40009 && context != null) {
                        msg = owner.getMessageOrDefault(context.getString(com.youzan.mobile.remote.R.string.zan_remote_token_valid));
                        owner.sendLoginBroadcast(responseText, msg);
                    }
                    errorResult = owner.new ErrorResult(errorCode, msg);
                }
                code = errorResult.code;
                message = errorResult.message;
            } else {
                code = 0;
                message = null;
            }
        } else {
            // Also reached for a successful status with a null body, so a 204 throws with its
            // reason phrase and code 204.
            message = servResponse.message();
            code = servResponse.code();
        }

        // Only a non-null message means an error; code 0 with a null message returns the body.
        if (message != null) {
            throw new ApiException(message, code);
        } else {
            return servResponse.body();
        }
    }

}
