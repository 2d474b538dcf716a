package app.callback;

import android.os.Bundle;

/**
 * Receives the error of a failed call or task; extras may be null.
 */
public interface FailureCallback {

    void onFailure(Throwable error, Bundle extras);
}
