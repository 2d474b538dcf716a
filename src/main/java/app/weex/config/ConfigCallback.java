package app.weex.config;

import com.youzan.weex.config.entities.ZWeexConfig;

/**
 * Receives a page's config and bundle text with a code: 0 memory, 1 disk/assets, 2 downloaded,
 * -1 no config for the url, -2 no configs loaded, -4 download failed.
 */
public interface ConfigCallback {

    void onConfigLoaded(ZWeexConfig config, String bundle, int code);
}
