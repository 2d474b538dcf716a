/*
 * task() builds a runner; the caller sets successCallback, failureCallback and context, then calls
 * start(). start() runs the callable on a shared thread pool and posts either the result or the
 * thrown error to the main looper. The callbacks and context are read there at delivery time, not
 * when start() is called.
 */
package app.callback;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a Callable off the main thread and hands its result or error to the callbacks on the main
 * thread. When context is an Activity that is finishing by then, the callbacks are skipped.
 */
public class TaskRunner<T> {

    /**
     * A cached pool shared by every runner creates threads as needed and reuses idle ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public final Callable<T> callable;
    public SuccessCallback<T> successCallback;
    public FailureCallback failureCallback;
    public Object context;

    public TaskRunner(Callable<T> callable) {
        this.callable = callable;
    }

    public static <T> TaskRunner<T> task(Callable<T> callable) {
        return new TaskRunner<>(callable);
    }

    public void start() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = callable.call();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked on the main thread at delivery, so a callback set after
                            // start() but before delivery is still used; a null callback drops the
                            // result.
                            if (isAlive() && successCallback != null) {
                                successCallback.onSuccess(result, null);
                            }
                        }
                    });
                } catch (final Throwable t) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isAlive() && failureCallback != null) {
                                failureCallback.onFailure(t, null);
                            }
                        }
                    });
                }
            }
        });
    }

    private boolean isAlive() {
        // Any context that is not an Activity, null included, counts as alive.
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }
}
