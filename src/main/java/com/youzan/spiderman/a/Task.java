package com.youzan.spiderman.a;

/**
 * A unit of background work run by TaskExecutor: perform() does the work and any failure is handed
 * to onError.
 */
public abstract class Task implements Runnable
{
    @Override
    public void run()
    {
        try {
            perform();
        }
        catch (Throwable err) {
            onError(err);
        }
    }

    public abstract void perform() throws Throwable;

    public abstract void onError(Throwable err);
}
