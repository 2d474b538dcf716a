/*
 * Holds one process-wide executor with a single worker thread and an unbounded FIFO queue, so
 * every update task submitted to it runs one at a time, in submission order.
 */
package app.update;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor {
    public static class ExecutorHolder {
        public static final BackgroundExecutor instance = new BackgroundExecutor();
    }

    public Executor executor;

    private BackgroundExecutor() {
        executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }
    public void bindHandler(Handler handler) {

    }


}
