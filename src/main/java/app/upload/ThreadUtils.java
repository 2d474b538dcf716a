/*
 * Runs background work on one lazily created, shared thread pool whose threads get numbered names
 * from NamedThreadFactory. It also keeps a Handler bound to the main Looper.
 */
package app.upload;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtils {

    public static ThreadPoolExecutor executor;

    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (executor == null) {
            // With a SynchronousQueue no task waits in a queue: each goes to an idle thread or a
            // new one, with no upper limit. The core size then becomes the CPU count, so up to
            // that many threads stay alive while idle, and extra threads end after 10 idle
            // seconds.
            executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                    60L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), new NamedThreadFactory());
            executor.setCorePoolSize(Runtime.getRuntime().availableProcessors());
            executor.setKeepAliveTime(10L, TimeUnit.SECONDS);
        }

        if (executor != null) {
            try {
                // Exceptions from execute, such as a rejection after shutdown, are dropped, so the
                // task silently never runs.
                executor.execute(runnable);
            } catch (Exception ignore) {
            }
        }
    }

    public static class NamedThreadFactory implements ThreadFactory {

        /**
         * This static counter is shared by every factory, so each new pool gets the next number,
         * as in ThreadPool-2-thread-1.
         */
        public static final AtomicInteger poolCount = new AtomicInteger(1);
        public final ThreadGroup group;
        public final AtomicInteger threadCount;
        public final String namePrefix;

        public NamedThreadFactory() {
            threadCount = new AtomicInteger(1);

            SecurityManager manager = System.getSecurityManager();
            group = (manager != null) ? manager.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = "ThreadPool-" + poolCount.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r,
                    namePrefix + threadCount.getAndIncrement(),
                    0);
            // A new thread inherits its daemon status and priority from the thread that creates
            // it, so both are reset here.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }
}
