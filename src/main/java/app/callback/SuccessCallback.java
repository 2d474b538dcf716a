package app.callback;

import android.os.Bundle;

/**
 * Receives the result of a finished call or task; extras may be null.
 */
public interface SuccessCallback<T> {

    void onSuccess(T result, Bundle extras);
}
