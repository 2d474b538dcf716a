/*
 * Runs a ValueTask with a stored Task as its argument and reports the outcome to the callback: the
 * returned value goes to setResult, a CancellationException to setCancelled, and any other
 * Exception to setError.
 */
package task;

import java.util.concurrent.CancellationException;

public final class ValueTaskRunner implements Runnable {

    public final TaskCallback callback;
    public final ValueTask task;
    public final Task argument;

    public ValueTaskRunner(TaskCallback callback, ValueTask task, Task argument) {
        this.callback = callback;
        this.task = task;
        this.argument = argument;
    }

    @Override
    public void run() {
        try {
            // The argument is passed as held, including null; Errors are not caught and escape
            // run() without reaching the callback.
            final Object response = task.then(argument);
            callback.setResult(response);
        } catch (CancellationException cex) {
            callback.setCancelled();
        } catch (Exception ex) {
            callback.setError(ex);
        }
    }
}
