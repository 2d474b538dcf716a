package com.youzan.spiderman.cache;

/**
 * Callback handed to SpiderMan.configure by the host app.
 */
public interface SpiderCacheCallback {
}
