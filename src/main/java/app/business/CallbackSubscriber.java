/*
 * Adapts an RxJava JSON request to callback style. A result goes to the success callback and an
 * API error goes to the failure callback, each with null as the second argument.
 */
package app.business;

import app.callback.FailureCallback;
import app.callback.SuccessCallback;

import app.remote.exception.ApiException;
import app.network.error.ApiErrorSubscriber;

import android.content.Context;

import com.google.gson.JsonObject;

public final class CallbackSubscriber extends ApiErrorSubscriber<JsonObject> {

    public final SuccessCallback successCallback;
    public final FailureCallback failureCallback;

    public CallbackSubscriber(Context context, SuccessCallback successCallback, FailureCallback failureCallback) {
        super(context);
        this.successCallback = successCallback;
        this.failureCallback = failureCallback;
    }

    @Override
    public void onNext(JsonObject o) {
        if (successCallback != null) {
            successCallback.onSuccess(o, null);
        }
    }

    @Override
    public void onError(ApiException e) {
        // The base error handling runs first. Either callback may be null, and a null callback is
        // skipped.
        super.onError(e);
        if (failureCallback != null) {
            failureCallback.onFailure(e, null);
        }
    }
}
