/*
 * Singleton, reached through SingletonHolder.instance, that runs each non-null Runnable on a
 * cached thread pool; a null task is ignored.
 */
package app.bridge.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    public ExecutorService executor = Executors.newCachedThreadPool();

    public void execute(final Runnable runnable) {
        if (runnable != null) {
            executor.execute(runnable);
        }
    }

    private TaskExecutor() {

    }

    public static class SingletonHolder {
        public static TaskExecutor instance = new TaskExecutor();
    }

}
