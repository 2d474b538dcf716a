/*
 * Runnable that flushes the asset, resource and temp caches of its CacheManager, which must be
 * assigned before run. It does nothing until that manager is initialized.
 */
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
            // Asset and resource flushes each have their own catch, so one failing does not skip
            // the rest.
            try {
                manager.assetCache.flush();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            try {
                manager.resourceCache.flush();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            manager.tempCache.flush();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Clearing busy in finally lets record and sync calls resume even when a flush throws.
            manager.busy = false;
        }
    }
}
