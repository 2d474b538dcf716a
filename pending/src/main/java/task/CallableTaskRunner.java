/*
 * Runs a Callable on whatever thread executes this Runnable and reports the outcome to the
 * callback: the returned value goes to setResult, a CancellationException to setCancelled, and any
 * other Exception to setError.
 */
package task;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

public final class CallableTaskRunner implements Runnable {

    public final TaskCallback callback;
    public final Callable callable;

    public CallableTaskRunner(TaskCallback callback, Callable callable) {
        this.callback = callback;
        this.callable = callable;
    }

    @Override
    public void run() {
        try {
            // Only Exception subclasses are caught, so an Error thrown by the callable escapes
            // run() without reaching the callback.
            final Object response = callable.call();
            callback.setResult(response);
        } catch (CancellationException cex) {
            callback.setCancelled();
        } catch (Exception ex) {
            callback.setError(ex);
        }
    }
}
