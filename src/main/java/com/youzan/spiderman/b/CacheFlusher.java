package com.youzan.spiderman.b;

public class CacheFlusher implements Runnable
{
    public CacheManager manager;

    @Override
    public void run()
    {
        if (!manager.initialized) {
            return;
        }

        manager.busy = true;

        try {
            manager.assetCache.flush();
            manager.resourceCache.flush();
            manager.tempCache.flush();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            manager.busy = false;
        }
    }
}
