/*
 * Lazily created, process-wide holder of a cached thread pool that runs Task objects. getInstance
 * is synchronized, so concurrent first calls share one instance.
 */
package com.youzan.spiderman.a;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor
{
    public static TaskExecutor instance;

    public ExecutorService executor;

    public static synchronized TaskExecutor getInstance()
    {
        if (instance == null)
        {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public TaskExecutor()
    {
        this.executor = Executors.newCachedThreadPool();
    }

    public void execute(Task task)
    {
        this.executor.execute(task);
    }
}
