/*
 * Runnable that prefetches one page's script by calling the manager's downloadPage with a null
 * callback, so the result only fills the page caches.
 */
package app.weex.config;

import com.youzan.weex.config.entities.ZWeexConfig;

/**
 * 微页面更新任务
 */
public class ConfigUpdateTask implements Runnable {

    public final ZWeexConfig config;
    public final ConfigResponseCallback owner;

    public ConfigUpdateTask(ConfigResponseCallback owner, ZWeexConfig config) {
        this.owner = owner;
        this.config = config;
    }

    @Override
    public void run() {
        owner.manager.downloadPage(config, null);
    }
}
